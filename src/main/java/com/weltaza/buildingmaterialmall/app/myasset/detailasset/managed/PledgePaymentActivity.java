/*
 * Web screen, built on CommonWebJustCheckActivity, whose page confirms a payment by calling
 * qualitySure from JavaScript. qualitySure reads the id and time extras and sends an
 * "agree_payment" request with play_num_status "5". When any response arrives it toasts the server
 * message for "200" or "400" and then closes the screen. A request error only toasts and leaves
 * the page open. Links the page opens load in the same WebView.
 */
package com.weltaza.buildingmaterialmall.app.myasset.detailasset.managed;

import android.view.Gravity;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.weltaza.buildingmaterialmall.app.common_activity.CommonWebJustCheckActivity;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PledgePaymentActivity extends CommonWebJustCheckActivity{
    
    /**
     * Intent extra keys that the starting code must use to pass the record id and the confirmation
     * time.
     */
    public static String ID = "id";
    public static String TIEM = "time";
    private String id;
    private String time;

    @Override
    public void myShouldOverrideUrlLoading(WebView view, String url){
        view.loadUrl(url);
    }

    /**
     * The annotation exposes this method to page JavaScript; the extras are read each time it is
     * called, not when the screen is created.
     */
    @JavascriptInterface
    public void qualitySure() {
        id = getIntent().getStringExtra(ID);
        time = getIntent().getStringExtra(TIEM);
        // The shared params map is cleared so keys from any earlier request are not sent again.
        params.clear();
        params.put("id", id);
        params.put("cs_yz_confirm_date", time);
        params.put("play_num_status","5");
        compositeSubscription.add(
                RetrofitManager.getInstance().create(CommonService.class)//
                        .getData(new RequestBean.JsonMsg("agree_payment", params).toJson())
                        .compose(this.<ResponseBean>bindToLifecycle())//
                        .observeOn(AndroidSchedulers.mainThread())//
                        .subscribeOn(Schedulers.io())//
                        .subscribe(new Action1<ResponseBean>() {
                                       @Override
                                       public void call(ResponseBean bean) {
                                           if ("200".equals(bean.getStatus())) {
                                               ToastUtil.show(PledgePaymentActivity.this,bean.getMessage(),Gravity.CENTER);
                                           } else if ("400".equals(bean.getStatus())) {
                                               ToastUtil.show(PledgePaymentActivity.this,bean.getMessage(),Gravity.CENTER);
                                           }
                                           // finish runs for every response that arrives,
                                           // including statuses other than "200" and "400", which
                                           // close the screen with no toast.
                                           runOnUiThread(new Runnable() {
                                               @Override
                                               public void run() {
                                                   finish();
                                               }
                                           });
                                       }
                                   }, new Action1<Throwable>() {
                                       @Override
                                       public void call(Throwable throwable) {
                                           // On failure the screen stays open, so the page can
                                           // call qualitySure again.
                                           ToastUtil.show(PledgePaymentActivity.this,"网络请求失败");
                                       }
                                   }
                        )
        );
    }
}
