/*
 * Shows a web page through CommonWebJustCheckActivity, with the URL-loading hook overridden by an
 * empty body that adds no link handling.
 */
package com.weltaza.buildingmaterialmall.app.group;

import com.tencent.smtt.sdk.WebView;
import com.weltaza.buildingmaterialmall.app.common_activity.CommonWebJustCheckActivity;

public class CheckGroupRuleActivity extends CommonWebJustCheckActivity {

    @Override
    public void myShouldOverrideUrlLoading(WebView webView, String pageUrl) {

    }
}
