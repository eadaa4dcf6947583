/*
 * Customer-service web page; the address is chosen only when no url extra came, and back steps
 * through web history before finishing.
 */
package com.weltaza.buildingmaterialmall.app.service_customer;

import android.text.TextUtils;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.common_activity.CommonWebJustCheckActivity;

/**
 * 客服网页。打开时的 extra：
 * "url" 客服页面地址(Constant.CONTACT_KF_SERVICE、Constant.YOU_JU_KE_MECONTACT 或网页传来的地址)；
 * 没有 url 时，带 "type"(标题栏客服图标的 "me"、优管家网页咨询的 1)打开在线咨询 YOU_JU_KE_MECONTACT，
 * 什么都不带(订单详情的联系客服)打开联系客服 CONTACT_KF_SERVICE。
 */
public class ServiceCustomerActivity extends CommonWebJustCheckActivity {

    @Override
    public void alterSource() {
        if (TextUtils.isEmpty(url)) {
            // Only the presence of the type extra counts, not its value, so type "me" and type 1
            // both open YOU_JU_KE_MECONTACT.
            url = getIntent().hasExtra("type") ? Constant.YOU_JU_KE_MECONTACT : Constant.CONTACT_KF_SERVICE;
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
