/*
 * Flash-sale detail page that loads the url extra through the base web activity; its back button
 * walks back through the web view's history and finishes the screen once none is left.
 */
package com.weltaza.buildingmaterialmall.app.seckill;

import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.common_activity.CommonWebJustCheckActivity;

/**
 * 秒杀爆款详情(extra url)：推送(type 0)和消息中心的秒杀消息打开。
 * 页面内的其他链接在本页加载。
 */
public class SeckillDetailsActivity extends CommonWebJustCheckActivity {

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
