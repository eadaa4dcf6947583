/*
 * Lets the user pick WeChat or Alipay to buy VIP membership, asks the server for a VIP order, and
 * hands that order to the chosen payment SDK. Clicking either row sets payWay and swaps the radio
 * images. The confirm button checks payWay, and for WeChat whether it can pay, before calling
 * wxPay or aliPay. Both requests reuse the shared params map and send a set_vip_order_number
 * message that differs only in type. The Alipay result comes back through mHandler on the main
 * thread, where a success marks the stored user as VIP and opens PaySucceedActivity.
 */
package com.weltaza.buildingmaterialmall.app.vip_pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.buy.PaySucceedActivity;
import com.weltaza.buildingmaterialmall.entity.PayOrderInfo;
import com.weltaza.buildingmaterialmall.entity.PayResult;
import com.weltaza.buildingmaterialmall.entity.User;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.wxapi.WxPayEntity;
import com.weltaza.swissgearlibrary.base.BaseActivity;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.SPUtil;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 支付方式页面
 */

public class VipPayuWayActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar mPayWayToolbar;
    private View mTakeOrderRules;
    private LinearLayout mLlWeiXinPay;
    private ImageView mImgRadioWx;
    private LinearLayout mLlAliPay;
    private ImageView mImgRadioZfb;
    private Button mBtnSureToPay;
    /**
     * Created and registered in initViews, which must run before onClick or wxPay use it.
     */
    private IWXAPI iwxapi;
    private String order_id;
    /**
     * 0 selects WeChat and 1 selects Alipay; starting at 0 makes WeChat the choice if the user
     * confirms without tapping a row.
     */
    private int payWay = 0;
    private String type;

    /**
     * Binds the layout widgets; it must run before initViews attaches listeners to them.
     */
    private void assignViews() {
        mPayWayToolbar = (Toolbar) findViewById(R.id.pay_way_toolbar);
        mTakeOrderRules = (View) findViewById(R.id.take_order_rules);
        mLlWeiXinPay = (LinearLayout) findViewById(R.id.ll_wei_xin_pay);
        mImgRadioWx = (ImageView) findViewById(R.id.img_radio_wx);
        mLlAliPay = (LinearLayout) findViewById(R.id.ll_ali_pay);
        mImgRadioZfb = (ImageView) findViewById(R.id.img_radio_zfb);
        mBtnSureToPay = (Button) findViewById(R.id.btn_sure_to_pay);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        assignViews();
        mLlWeiXinPay.setOnClickListener(this);
        mLlAliPay.setOnClickListener(this);
        mBtnSureToPay.setOnClickListener(this);
        // The WeChat handle is created and its app id registered before any click can reach
        // onClick.
        iwxapi = WXAPIFactory.createWXAPI(this, null);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        // Sets the static playType on the application class each time this screen is built.
        BuildingMaterialApp.playType = "2";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_way;
    }


    @Override
    public void initToolBar() {
        // The navigation icon closes the screen without starting any payment.
        mPayWayToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_wei_xin_pay:
                // The radio state is shown only by swapping images; payWay holds the real
                // selection.
                mImgRadioWx.setImageResource(R.mipmap.btn_xz);
                mImgRadioZfb.setImageResource(R.mipmap.btn_wxz);
                payWay = 0;
                break;
            case R.id.btn_sure_to_pay:
                // A payWay other than 0 or 1 does nothing here; only the two row clicks set it.
                if (payWay == 1) {
                    aliPay();
                } else if (payWay == 0) {
                    // WeChat is checked for installation and a pay-capable API level before any
                    // order is requested, so no server order is created when WeChat cannot pay.
                    if (!iwxapi.isWXAppInstalled()) {
                        ToastUtil.show(this, "没有安装微信");
                    } else if (iwxapi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
                        ToastUtil.show(this, "当前版本不支持支付功能");
                    } else {
                        wxPay();
                    }
                }
                break;

            case R.id.ll_ali_pay:
                mImgRadioWx.setImageResource(R.mipmap.btn_wxz);
                mImgRadioZfb.setImageResource(R.mipmap.btn_xz);
                payWay = 1;
                break;
            default:
                break;
        }
    }


    /**
     * 发起微信支付请求
     */
    private void wxPay() {
        ToastUtil.show(this, "正在跳转微信支付");
        // Both pay methods share params, so it is cleared to drop keys left from an earlier
        // request.
        params.clear();
        // getUser_2 must return a user here; its id tells the server whose VIP order this is.
        params.put("uid", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("type", "wxpay");
        // The request runs on the io scheduler and results arrive on the main thread.
        // throttleFirst keeps only the first response within 2000 ms. bindToLifecycle ties the
        // stream to this activity's lifecycle.
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class).
                getData(new RequestBean.JsonMsg("set_vip_order_number", params)
                        .toJson()).compose(this.<ResponseBean>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).throttleFirst(2000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .subscribe(new Action1<ResponseBean>() {
                    @Override
                    public void call(ResponseBean bean) {
                        // Only the status strings "200" and "400" are handled; any other status
                        // shows nothing.
                        if ("200".equals(bean.getStatus())) {
                            L.d("微信支付请求订单", "" + bean.getData());
                            // The data string is parsed into WxPayEntity, and every PayReq field
                            // is copied from its pay_info block, so the server must fill all of
                            // them.
                            WxPayEntity wxPay = gson.fromJson(bean.getData(), WxPayEntity.class);
                            PayReq request = new PayReq();
                            request.appId = wxPay.getPay_info().getAppid();
                            L.d("appId=" + wxPay.getPay_info().getAppid());
                            request.partnerId = wxPay.getPay_info().getPartnerid();
                            L.d("partnerId=" + wxPay.getPay_info().getPartnerid());
                            request.prepayId = wxPay.getPay_info().getPrepayid();
                            L.d("prepayId=" + wxPay.getPay_info().getPrepayid());
                            request.nonceStr = wxPay.getPay_info().getNoncestr();
                            L.d("nonceStr=" + wxPay.getPay_info().getNoncestr());
                            request.timeStamp = wxPay.getPay_info().getTimestamp();
                            L.d("timeStamp=" + wxPay.getPay_info().getTimestamp());
                            request.packageValue = wxPay.getPay_info().getPackageX();
                            L.d("packageValue=" + wxPay.getPay_info().getPackageX());
                            request.sign = wxPay.getPay_info().getSign();
                            L.d("sign=" + wxPay.getPay_info().getSign());
                            // sendReq hands the request to WeChat; its boolean return is only
                            // logged, and this method handles no payment outcome.
                            L.d("微信开始支付请求" + iwxapi.sendReq(request));
                        } else if ("400".equals(bean.getStatus())) {
                            // The server's message is shown for 5000 ms.
                            ToastUtil.show(VipPayuWayActivity.this, "" + bean.getMessage(), 5000);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Request errors end up here and show only a generic toast.
                        ToastUtil.show(VipPayuWayActivity.this, "请求失败", 5000);
                    }
                }));
    }

    /**
     * Sends the same order request as wxPay with type alipay, but uses a full Subscriber whose
     * Subscription is added to compositeSubscription after subscribing.
     */
    public void aliPay() {
        params.clear();
        params.put("uid", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("type", "alipay");
        Subscription subscription = RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("set_vip_order_number", params).toJson()).compose(this.<ResponseBean>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtil.show(VipPayuWayActivity.this, "请求失败", 5000);
                    }

                    @Override
                    public void onNext(ResponseBean bean) {
                        if ("200".equals(bean.getStatus())) {
                            // payOrderInfo is final so the Runnable below can read its Alipay
                            // order string.
                            final PayOrderInfo payOrderInfo = gson.fromJson(bean.getData(), PayOrderInfo.class);
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(VipPayuWayActivity.this);
                                    L.i("字符串：" + payOrderInfo.getAlipay_params());
                                    // PayTask.pay blocks until the user leaves the Alipay flow and
                                    // returns a raw result string; true asks the SDK to show its
                                    // loading view.
                                    String result = alipay.pay(payOrderInfo.getAlipay_params(), true);
                                    Log.i("msp 支付结果", result);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    // The raw result goes through mHandler because the Toast,
                                    // finish and startActivity calls in handleMessage must run on
                                    // the main thread.
                                    mHandler.sendMessage(msg);
                                }
                            };
                            // 在子线程中调用支付
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else if ("400".equals(bean.getStatus())) {
                            ToastUtil.show(VipPayuWayActivity.this, "" + bean.getMessage(), 5000);
                        }

                    }
                });
        compositeSubscription.add(subscription);
    }

    /**
     * The handler is built while the activity is constructed on the main thread, so it handles
     * messages on the main looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw SDK string into a result and a resultStatus.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    Log.i("msp 支付结果 resultInfo", resultInfo);
                    String resultStatus = payResult.getResultStatus();
                    Log.i("msp 支付结果 resultStatus", resultStatus);
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(VipPayuWayActivity.this, "支付成功",
                                Toast.LENGTH_SHORT).show();
                        // finish only schedules the close, so the user update and startActivity
                        // below still run.
                        finish();
                        User user = BuildingMaterialApp.getInstance().getUser_2();
                        // Marks the cached user as VIP, saves it under the "user" key, and pushes
                        // it back to the app so the new state is kept.
                        user.setIs_app_vip("1");
                        SPUtil.setObject(VipPayuWayActivity.this, "user", user);
                        BuildingMaterialApp.getInstance().setUser(user, true);
                        Intent succeedIntent = new Intent(VipPayuWayActivity.this, PaySucceedActivity.class);
                        startActivity(succeedIntent);
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(VipPayuWayActivity.this, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();

                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            Toast.makeText(VipPayuWayActivity.this, "支付已取消",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(VipPayuWayActivity.this, "支付失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen directly and returns true so the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The what code that tags Alipay results; handleMessage ignores any other value.
     */
    private static final int SDK_PAY_FLAG = 1;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
