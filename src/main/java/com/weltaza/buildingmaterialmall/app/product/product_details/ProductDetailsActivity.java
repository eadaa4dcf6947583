/*
 * Product detail web page. alterSource fills in a default title and, when no url extra came,
 * builds the page address from the id extra; the back button steps back through web history before
 * leaving.
 */
package com.weltaza.buildingmaterialmall.app.product.product_details;

import android.text.TextUtils;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.common_activity.CommonWebJustCheckActivity;

/**
 * 商品详情网页。extras: "url"(商品页地址), "id"(商品id), 网页/物流链接进入时还有 "type"="special_offer"。
 * 只带 id 时(家居特卖的 old_item 链接)按 id 拼出商品页地址。
 * 网页里的链接按 CommonWebJustCheckActivity 的规则分发, 其余在本页打开。
 */
public class ProductDetailsActivity extends CommonWebJustCheckActivity {

    @Override
    public void alterSource() {
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.product_details_title);
        }
        if (TextUtils.isEmpty(url)) {
            String id = getIntent().getStringExtra("id");
            if (!TextUtils.isEmpty(id)) {
                // For example id 123 gives Constant.HOST + "onsale/home_item?id=123"; with neither
                // url nor id the url stays empty.
                url = Constant.HOST + "onsale/home_item?id=" + id;
            }
        }
    }

    @Override
    public void myShouldOverrideUrlLoading(WebView view, String url) {
        // 其余链接在本页打开(isRunNextStep 为 true, 由基类加载)
    }

    @Override
    public void onClick(View v) {
        // super handles the other buttons first; out() is reached only when the web view has no
        // earlier page.
        super.onClick(v);
        if (v.getId() == R.id.ib_back) {
            if (mTBSWebView.canGoBack()) {
                mTBSWebView.goBack();
            } else {
                out();
            }
        }
    }
}
