/*
 * Web page for the sale service-guarantee content: other links load in place, and back steps
 * through web history before finishing.
 */
package com.weltaza.buildingmaterialmall.app.service_assurance;

import android.text.TextUtils;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.common_activity.CommonWebJustCheckActivity;

/**
 * 服务保障：砍价购、家居特卖网页中 "/onsale/fuwu" 的链接打开(不带 extra)，加载特卖的服务保障页面。
 */
public class ServiceAssuranceActivity extends CommonWebJustCheckActivity {

    @Override
    public void alterSource() {
        if (TextUtils.isEmpty(url)) {
            // A url extra, if present, is kept as is; only an empty one gets this default.
            url = Constant.HOST + "onsale/fuwu";
        }
    }

    @Override
    public void myShouldOverrideUrlLoading(WebView view, String url) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_back) {
            if (mTBSWebView.canGoBack()) {
                mTBSWebView.goBack();
            } else {
                finish();
            }
        }
    }
}
