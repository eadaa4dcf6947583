/*
 * Lets the user pick WeChat Pay or Alipay and pay either for one order or, when the launching
 * intent carries source 1, for a list of orders. Intent extras read in initViews decide the
 * request fields and the server command name, and the click handler chooses between wxPay and
 * aliPay. Both payment methods refill the shared params map, fetch signed payment parameters from
 * the server on an IO thread and handle the reply on the main thread. WeChat hands off to the
 * WeChat app, while Alipay's blocking pay call runs on a worker thread whose result comes back
 * through mHandler.
 */
package com.weltaza.buildingmaterialmall.app.buy;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.order.OrderActivity;
import com.weltaza.buildingmaterialmall.entity.PayOrderInfo;
import com.weltaza.buildingmaterialmall.entity.PayResult;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.wxapi.WxPayEntity;
import com.weltaza.swissgearlibrary.base.BaseActivity;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PayWayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * What-code that tags the Alipay result message so mHandler can recognise it; the worker
     * thread in aliPay sets it and handleMessage switches on it.
     */
    private static final int SDK_PAY_FLAG = 1;//支付宝支付的标识
    /**
     * Entry mode from the intent: 1 means multi-order payment, and -1 is kept when the extra is
     * absent, which selects the single-order path everywhere.
     */
    private int source;
    private Toolbar mPayWayToolbar;
    private View mTakeOrderRules;
    private LinearLayout mLlWeiXinPay;
    private ImageView mImgRadioWx;
    private LinearLayout mLlAliPay;
    private ImageView mImgRadioZfb;
    private Button mBtnSureToPay;

    private String order_type;
    private String order_id;
    private String type;

    /**
     * Current selection, changed only by tapping a row in onClick: 0 sends payment through WeChat,
     * 1 through Alipay; only these two values are ever assigned.
     */
    private int payWay = 0;//默认微信支付

    private IWXAPI iwxapi;
    /**
     * Progress dialog shown only by wxPay; it is dismissed on an error reply, on a failed request,
     * or in onResume once the user comes back from the WeChat app.
     */
    private SweetAlertDialog pDialog;
    /**
     * Filled only when source is 1, and then sent to the server instead of order_id.
     */
    private ArrayList<Integer> order_ids;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_way;
    }

    private void assignViews() {
        mPayWayToolbar = (Toolbar) findViewById(R.id.pay_way_toolbar);
        mTakeOrderRules = findViewById(R.id.take_order_rules);
        mLlWeiXinPay = (LinearLayout) findViewById(R.id.ll_wei_xin_pay);
        mImgRadioWx = (ImageView) findViewById(R.id.img_radio_wx);
        mLlAliPay = (LinearLayout) findViewById(R.id.ll_ali_pay);
        mImgRadioZfb = (ImageView) findViewById(R.id.img_radio_zfb);
        mBtnSureToPay = (Button) findViewById(R.id.btn_sure_to_pay);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Read source first because it decides whether the order_ids list is fetched at all.
        source = getIntent().getIntExtra("source", -1);
        if (source == 1) {
            order_ids = getIntent().getIntegerArrayListExtra("order_ids");
        }
        assignViews();
        mLlWeiXinPay.setOnClickListener(this);
        mLlAliPay.setOnClickListener(this);
        mBtnSureToPay.setOnClickListener(this);
        order_id = getIntent().getStringExtra("order_id");
        L.d("order_id:" + order_id);
        order_type = getIntent().getStringExtra("order_type");
        type = getIntent().getStringExtra("type");
        // Copies the type extra into a static field of the application class so code outside this
        // activity can read it after this screen is gone.
        BuildingMaterialApp.playType = getIntent().getStringExtra("type");
        // The WeChat API object is created and registered here, before any click, because onClick
        // queries it for installation and supported API level.
        iwxapi = WXAPIFactory.createWXAPI(this, null);
        iwxapi.registerApp("YOUR_WX_APP_ID");
    }

    @Override
    public void initToolBar() {
        // In multi-order mode, leaving opens the order list with status_id 1 before finishing; in
        // single-order mode it just finishes. onKeyDown repeats the same rule for the hardware
        // back key.
        mPayWayToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (source == 1) {
                    Intent intent = new Intent(PayWayActivity.this, OrderActivity.class);
                    intent.putExtra("status_id", 1);
                    startActivity(intent);
                }
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_wei_xin_pay:
                // Swap the two radio images so only the tapped row looks selected, then record the
                // choice.
                mImgRadioWx.setImageResource(R.mipmap.btn_xz);
                mImgRadioZfb.setImageResource(R.mipmap.btn_wxz);
                payWay = 0;//标记微信支付
                break;
            case R.id.btn_sure_to_pay:     //确认支付

                if (payWay == 1) {//支付宝支付
                    aliPay();
                } else if (payWay == 0) {//微信支付
                    // WeChat is checked in two steps: first that the app is installed, then that
                    // its supported API level reaches the SDK's payment minimum; only if both pass
                    // is the server asked for parameters.
                    if (!iwxapi.isWXAppInstalled()) {
                        ToastUtil.show(this, "没有安装微信");
                    } else if (iwxapi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
                        ToastUtil.show(this, "当前版本不支持支付功能,请升级微信");
                    } else {
                        wxPay();
                    }
                }
                break;
            case R.id.ll_ali_pay:
                mImgRadioWx.setImageResource(R.mipmap.btn_wxz);
                mImgRadioZfb.setImageResource(R.mipmap.btn_xz);
                payWay = 1;//标记支付宝支付
                break;
        }
    }

    /**
     * Shows a progress dialog, asks the server for WeChat payment parameters, copies them into a
     * PayReq and hands it to the WeChat app through iwxapi.
     */
    private void wxPay() {
        //先请求微信支付参数，得到回应之后，再开始支付
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("请求微信支付....");//圈圈的标题
        pDialog.show();

        //设置请求参数，然后请求
        params.clear();
        // The map is cleared just above because it is shared with aliPay and earlier requests;
        // single and multi-order requests use different keys (user_id versus member_id), so stale
        // entries would otherwise mix into the next request.
        if (source == 1) {
            params.put("member_id", BuildingMaterialApp.getInstance().getUser_2().getId());
            params.put("order_ids", order_ids);
        } else {
            params.put("user_id", BuildingMaterialApp.getInstance().getUser_2().getId());
            params.put("order_id", order_id);
            params.put("type", type);
        }
        // The command name picks the multi-order variant when source is 1. The request runs on an
        // IO thread and both callbacks run on the main thread, so they may touch the dialog and
        // show toasts.
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg(source == 1 ? "app_wxpay_params_moreorders" : "app_wxpay_params", params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(
                        new Action1<ResponseBean>() {
                            @Override
                            public void call(ResponseBean responseBean) {
                                // On status 200 the dialog is left open: the WeChat app takes the
                                // foreground, and onResume dismisses it when the user returns. Any
                                // status other than 200 or 400 is ignored, leaving the dialog up
                                // until onResume.
                                if ("200".equals(responseBean.getStatus())) {//请求成功
                                    L.d("微信支付请求订单", "" + responseBean.getData());
                                    // The data field is a JSON string parsed into WxPayEntity;
                                    // each PayReq field is copied one to one from its pay_info
                                    // block.
                                    WxPayEntity wxPayEntity = gson.fromJson(responseBean.getData(), WxPayEntity.class);
                                    PayReq req = new PayReq();
                                    req.appId = wxPayEntity.getPay_info().getAppid();
                                    L.d("appId=" + wxPayEntity.getPay_info().getAppid());
                                    req.partnerId = wxPayEntity.getPay_info().getPartnerid();
                                    L.d("partnerId=" + wxPayEntity.getPay_info().getPartnerid());
                                    req.prepayId = wxPayEntity.getPay_info().getPrepayid();
                                    L.d("prepayId=" + wxPayEntity.getPay_info().getPrepayid());
                                    req.nonceStr = wxPayEntity.getPay_info().getNoncestr();
                                    L.d("nonceStr=" + wxPayEntity.getPay_info().getNoncestr());
                                    req.timeStamp = wxPayEntity.getPay_info().getTimestamp();
                                    L.d("timeStamp=" + wxPayEntity.getPay_info().getTimestamp());
                                    req.packageValue = wxPayEntity.getPay_info().getPackageX();
                                    L.d("packageValue=" + wxPayEntity.getPay_info().getPackageX());
                                    req.sign = wxPayEntity.getPay_info().getSign();
                                    L.d("sign=" + wxPayEntity.getPay_info().getSign());
                                    // sendReq only hands the request to WeChat; its boolean result
                                    // is logged, and the payment outcome is not handled in this
                                    // class.
                                    L.d("微信开始支付请求" + iwxapi.sendReq(req));
                                } else if ("400".equals(responseBean.getStatus())) {//请求参数信息有误
                                    pDialog.dismiss();
                                    ToastUtil.show(PayWayActivity.this, responseBean.getMessage() + "", 5000);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                pDialog.dismiss();
                                ToastUtil.show(PayWayActivity.this, "请求失败", 5000);
                            }
                        }));
    }


    /**
     * 支付宝支付
     */
    public void aliPay() {
        // Same parameter rules and command selection as wxPay, but no progress dialog is shown and
        // failures only produce a toast.
        params.clear();
        if (source == 1) {
            params.put("member_id", BuildingMaterialApp.getInstance().getUser_2().getId());
            params.put("order_ids", order_ids);
        } else {
            params.put("user_id", BuildingMaterialApp.getInstance().getUser_2().getId());
            params.put("order_id", order_id);
            params.put("type", type);
        }
        Subscription subscribe = RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg(source == 1 ? "app_alipay_params_moreorders" : "app_alipay_params", params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.show(PayWayActivity.this, "请求失败", 5000);
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        if ("200".equals(responseBean.getStatus())) {//请求成功
                            // Declared final so the anonymous Runnable below can read it.
                            final PayOrderInfo payOrderInfo = gson.fromJson(responseBean.getData(), PayOrderInfo.class);
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    // PayTask.pay blocks until the Alipay flow ends, so it runs on
                                    // a new thread rather than the main thread; its raw result
                                    // string is passed back through mHandler because the toasts
                                    // and activity navigation must run on the main thread.
                                    PayTask alipay = new PayTask(PayWayActivity.this);
                                    L.i("字符串：" + payOrderInfo.getAlipay_params());
                                    String result = alipay.pay(payOrderInfo.getAlipay_params(), true);
                                    L.i("msp 支付结果", result);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                }
                            };

                            Thread payThread = new Thread(payRunnable);
                            payThread.start();

                        } else if ("400".equals(responseBean.getStatus())) {//请求参数信息有误
                            ToastUtil.show(PayWayActivity.this, responseBean.getMessage() + "", 5000);
                        }
                    }
                });
        compositeSubscription.add(subscribe);
    }


    /**
     * Created on the main thread, so handleMessage runs there; it parses the Alipay result string
     * into PayResult and branches on its status code.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((String) msg.obj);
                    L.i("msp 支付结果 resultInfo", payResult.getResult());
                    String resultStatus = payResult.getResultStatus();
                    L.i("msp 支付结果 resultStatus", resultStatus);

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success this screen finishes and PaySucceedActivity opens with
                        // order_id, so back from there does not return to the payment choice.
                        Toast.makeText(PayWayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        finish();
                        Intent intent = new Intent(PayWayActivity.this, PaySucceedActivity.class);
                        intent.putExtra("order_id", order_id);
                        startActivity(intent);
                    } else {
                        // Code 8000 shows a "result being confirmed" toast, and any code other
                        // than the three checked counts as failure; in all non-success cases the
                        // user stays on this screen and can try again.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PayWayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(resultStatus, "6001")) {//支付已取消
                            Toast.makeText(PayWayActivity.this, "支付已取消", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(PayWayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key by returning true so the default back handling does not run after
        // the custom navigation; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (source == 1) {
                Intent intent = new Intent(this, OrderActivity.class);
                intent.putExtra("status_id", 1);
                startActivity(intent);
            }
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check is needed because pDialog exists only after wxPay has run; Alipay-only or
        // fresh visits reach onResume with it still null.
        if (null != pDialog && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
