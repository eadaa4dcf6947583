/*
 * Carries out the two product actions the adapter reports: adding a product to the cart on the
 * server and opening its details screen. The add request runs on an IO thread and delivers on the
 * main thread. It is tied to the activity's lifecycle and shows a progress dialog until a result
 * or an error arrives. The stored activity is cast to WrapActivity for the dialog and to
 * ProprietaryProductsActivity for the badge, so it must be an instance of both.
 */
package com.weltaza.buildingmaterialmall.app.autotrophy;

import android.content.Intent;

import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.WrapActivity;
import com.weltaza.buildingmaterialmall.app.product.product_details.ProductDetailsActivity;
import com.weltaza.buildingmaterialmall.contract.Hicontract;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.RetryWhenNetworkException;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.base.BaseActivity;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class ProprietaryContractImpl implements Hicontract.ProprietaryContract {
    private BaseActivity activity;

    public ProprietaryContractImpl(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void addShoppingCart(String goods_id) {
        Map<String, Object> map = new HashMap<>();
        map.clear();
        // The request sends the current user's id and the product id under the message name
        // add_to_cart.
        map.put("uid", BuildingMaterialApp.getInstance().getUser_2().getId());
        map.put("good_id", goods_id);
        // Errors pass through RetryWhenNetworkException before they reach onError, which is the
        // only other place the dialog is closed.
        RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("add_to_cart", map).toJson())
                .retryWhen(new RetryWhenNetworkException())
                .compose(activity.bindToLifecycle()).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                ((WrapActivity) activity).showProgressDialog();
            }
        }).subscribe(new Subscriber<ResponseBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
                ((WrapActivity) activity).dimissDialog();
            }

            @Override
            public void onNext(ResponseBean responseBean) {
                ((WrapActivity) activity).dimissDialog();
                // Status 200 raises the cart badge by one on the device instead of fetching the
                // count again. Status 400 shows the server's message, and any other status only
                // closes the dialog.
                if ("200".equals(responseBean.getStatus())) {
                    ((ProprietaryProductsActivity)activity).upDateMessageNum();
                } else if ("400".equals(responseBean.getStatus())) {
                    ToastUtil.show(activity, responseBean.getMessage());
                }
            }
        });
    }

    @Override
    public void goToProprietaryDetailActivity(String goods_id, String goods_uri) {
        // The details screen reads the product url under the key url and its id under the key id.
        Intent intent = new Intent(activity, ProductDetailsActivity.class);
        intent.putExtra("url", goods_uri);
        intent.putExtra("id",goods_id);

        activity.startActivity(intent);
    }
}
