/*
 * Builds its own page address and title in alterSource, then reuses the inherited web screen. Its
 * back button steps back through web history before finishing.
 */
package com.weltaza.buildingmaterialmall.app.home;

import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.common_activity.CommonWebJustCheckActivity;

/**
 * 施工管理(装修跟踪): "我的"页面打开, 没有 extra。显示用户装修进度的网页, 登录后带上用户id;
 * 页面内的链接在本页加载。
 */
public class DecorationTrackingActivity extends CommonWebJustCheckActivity {

    @Override
    public void alterSource() {
        url = Constant.HOST + "h5/decoration_tracking.html";
        // The user id is added only when the user is logged in. Otherwise the page is requested
        // with no query string.
        if (!BuildingMaterialApp.getInstance().isNeedLogin()) {
            // getUser_2 is read only on this branch, where login is already known.
            url += "?userId=" + BuildingMaterialApp.getInstance().getUser_2().getId();
        }
        title = "施工管理";
    }

    @Override
    public void myShouldOverrideUrlLoading(WebView view, String url) {
        // 其他链接由基类在本页加载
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
