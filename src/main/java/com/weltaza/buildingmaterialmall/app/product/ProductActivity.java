/*
 * Hosts a mall web page in a TBS WebView and turns certain link clicks into native screens.
 * alterSource fills in a default title and start URL before the page loads.
 * myShouldOverrideUrlLoading matches each clicked URL against path fragments, and any URL that
 * matches none of them opens in a new ProductActivity. The page's JavaScript can call
 * addtoShopcar, which posts an add-to-cart request through Retrofit and RxJava. On success,
 * getCount calls back into the page so it can refresh its cart count.
 */
package com.weltaza.buildingmaterialmall.app.product;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.app.bargain_buy.BargainBuyActivity;
import com.weltaza.buildingmaterialmall.app.bargain_buy.BargainBuyDetailsActivity;
import com.weltaza.buildingmaterialmall.app.common_activity.CommonWebJustCheckActivity;
import com.weltaza.buildingmaterialmall.app.login.LoginActivity;
import com.weltaza.buildingmaterialmall.app.product.product_details.ProductDetailsActivity;
import com.weltaza.buildingmaterialmall.app.service_assurance.ServiceAssuranceActivity;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.RetryWhenNetworkException;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.utils.CRequest;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProductActivity extends CommonWebJustCheckActivity {

    @Override
    public void alterSource() {
        if (TextUtils.isEmpty(title)) {
            title = "家居商城";
        }
        // The extra defaults to true, so the back button is hidden only when a caller passes false
        // explicitly.
        if (!getIntent().getBooleanExtra("isNeedBack", true)) {
            ibBack.setVisibility(View.GONE);
        }
        // The default URL is built only when no URL was supplied. The user id is appended only
        // when isNeedLogin is false, so a guest gets the bare bargain-buy address.
        if (TextUtils.isEmpty(url)) {
            if (!BuildingMaterialApp.getInstance().isNeedLogin()) {
                url = Constant.YOU_JU_KE_BARGAIN_BUY + "&userId=" + BuildingMaterialApp.getInstance().getUser_2().getId();
            } else {
                url = Constant.YOU_JU_KE_BARGAIN_BUY;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void myShouldOverrideUrlLoading(WebView webView, String url) {
        // The checks are substring tests tried in order, and the first match wins. For example, a
        // URL containing "/redemption/detail?" opens BargainBuyDetailsActivity even if it also
        // contains a later fragment.
        if (url.contains("/redemption/detail?")) {
            /*秒杀进入详情*/
            L.d("链接地址：" + url);
            Intent intent = new Intent(this, BargainBuyDetailsActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } else if (url.contains("/redemption/seckill_list")) {
            /*秒杀所有商品*/
            Intent intent = new Intent(this, BargainBuyActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } else if (url.contains("/onsale/home_item?id")) {
            // For "/onsale/home_item?id", the id comes from the query map. It is passed together
            // with the full URL and type "special_offer", while the old_item branch below passes
            // only the id.
            Map<String, String> params = CRequest.URLRequest(url);
            String id = params.get("id");
            Intent intent = new Intent(this, ProductDetailsActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("id", id);
            intent.putExtra("type", "special_offer");
            startActivity(intent);
        } else if (url.contains("/onsale/old_item?")) {
            Map<String, String> params = CRequest.URLRequest(url);
            String id = params.get("id");
            Intent intent = new Intent(this, ProductDetailsActivity.class);
            intent.putExtra("id", id);
            startActivity(intent);
        } else if (url.contains("/onsale/fuwu")) {
            startActivity(new Intent(this, ServiceAssuranceActivity.class));
        } else {
            /*开启webview*/
            Intent intent = new Intent(this, ProductActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }

    /**
     * The page's JavaScript calls this method through the bridge. With no stored user it opens
     * LoginActivity instead of adding the item.
     */
    @JavascriptInterface
    public void addtoShopcar(final String id) {
        if (BuildingMaterialApp.getInstance().getUser_2() == null) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            addShoppingCart(id);
        }
    }

    /*添加到购物车API*/
    private void addShoppingCart(final String id) {
        // params is a shared field, so clearing it first keeps keys from an earlier request out of
        // this one.
        params.clear();
        params.put("uid", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("good_id", id);
        // The network call runs on the io scheduler and its results are delivered on the main
        // thread. It is retried on network exceptions and tied to the activity lifecycle, and
        // throttleFirst passes only the first emission in each 500 ms window.
        compositeSubscription.add(RetrofitManager.getInstance()
                .create(CommonService.class)
                .getData(new RequestBean.JsonMsg("add_to_cart", params).toJson())
                .retryWhen(new RetryWhenNetworkException())
                .compose(this.<ResponseBean>bindToLifecycle())
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtil.show(ProductActivity.this, "添加购物车失败，请重试", Gravity.CENTER);
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        // Status "200" shows the success toast and refreshes the cart count, and
                        // "400" shows the server's message. Any other status produces no feedback.
                        if ("200".equals(responseBean.getStatus())) {
                            ToastUtil.show(ProductActivity.this, "添加成功，在购物车等你~", Gravity.CENTER);
                            getCount();
                        } else if ("400".equals(responseBean.getStatus())) {
                            ToastUtil.show(ProductActivity.this, responseBean.getMessage(), Gravity.CENTER);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                }));
    }

    /*购物车数量更新*/
    @Override
    public void getCount() {
        // The count is refreshed only for a logged-in user, by calling the page function
        // get_app_cart with the user id. The call is wrapped in runOnUiThread because WebView
        // methods must run on the UI thread.
        if (!BuildingMaterialApp.getInstance().isNeedLogin()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTBSWebView.loadUrl("javascript:get_app_cart(" + BuildingMaterialApp.getInstance().getUser_2().getId() + ")");
                }
            });
        }
    }

}
