/*
 * Web page for bargain-buy details that uses the shared checked web page. Links are not
 * intercepted, so they load inside this page. Back first steps through the web history before
 * closing.
 */
package com.weltaza.buildingmaterialmall.app.bargain_buy;

import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.common_activity.CommonWebJustCheckActivity;

/**
 * 砍价购详情(extra url)：砍价购列表、家居特卖、消息和网页中 "/redemption/detail?"、type=5 的链接打开。
 * 页面内的其他链接在本页加载。
 */
public class BargainBuyDetailsActivity extends CommonWebJustCheckActivity {

    /**
     * Left empty, so no link is redirected to another screen.
     */
    @Override
    public void myShouldOverrideUrlLoading(WebView view, String url) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_back) {
            // Steps back through the web history first and closes only when there is nothing left.
            if (mTBSWebView.canGoBack()) {
                mTBSWebView.goBack();
            } else {
                finish();
            }
        }
    }
}
