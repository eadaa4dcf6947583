/*
 * Web page screen that, when the base class hands it a URL to load, does not load it in place.
 * Instead it opens ProductDetailsActivity and passes the URL, its "id" entry and the fixed type
 * "special_offer".
 */
package com.weltaza.buildingmaterialmall.app.order;

import android.content.Intent;

import com.tencent.smtt.sdk.WebView;
import com.weltaza.buildingmaterialmall.app.common_activity.CommonWebJustCheckActivity;
import com.weltaza.buildingmaterialmall.app.product.product_details.ProductDetailsActivity;
import com.weltaza.swissgearlibrary.utils.CRequest;

import java.util.Map;

public class CheckLogisticsActivity extends CommonWebJustCheckActivity {



    @Override
    public void myShouldOverrideUrlLoading(WebView webView, String url) {
        Map<String, String> map = CRequest.URLRequest(url);
        // If the parsed map has no "id" entry, this is null and is still passed on as the extra.
        String id = map.get("id");

        Intent intent = new Intent(CheckLogisticsActivity.this, ProductDetailsActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("id", id);
        intent.putExtra("type", "special_offer");

        startActivity(intent);
    }
}
