/*
 * Shows a page in the inherited web screen and adds only a back button that walks back through the
 * page history before closing.
 */
package com.weltaza.buildingmaterialmall.app.home;

import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.common_activity.CommonWebJustCheckActivity;

/**
 * 查看网页(extra url、title)：网页中 type=2 的链接或 jumpWithData("5", url) 打开。
 * 页面内的其他链接在本页加载。
 */
public class CheckWebActivity extends CommonWebJustCheckActivity {

    @Override
    public void myShouldOverrideUrlLoading(WebView view, String url) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_back) {
            // Back first steps through the web view history and closes the activity only when
            // there is no earlier page to return to.
            if (mTBSWebView.canGoBack()) {
                mTBSWebView.goBack();
            } else {
                finish();
            }
        }
    }
}
