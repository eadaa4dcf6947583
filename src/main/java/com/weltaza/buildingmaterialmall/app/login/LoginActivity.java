/*
 * Signs a user in by phone number plus SMS code, by a code entered in a separate dialog, or
 * through WeChat or QQ via ShareSDK, and stores the returned user in the app object before
 * finishing. For the SMS code, a tap validates the number and starts a 60-second countdown. It
 * then fetches an app token, whose decoded payload feeds the code request. Third-party sign-in
 * first gets the profile from ShareSDK, then asks the backend whether that account exists. Every
 * request reuses the inherited params map, clearing it first. The "img_code_isShow" preference
 * decides whether an image-code dialog must be passed before a code is sent.
 */
package com.weltaza.buildingmaterialmall.app.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.SwitchCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.AppToken;
import com.weltaza.buildingmaterialmall.entity.ThirdPartyInfo;
import com.weltaza.buildingmaterialmall.entity.User;
import com.weltaza.buildingmaterialmall.module.ClearEditText;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.utils.Utils;
import com.weltaza.buildingmaterialmall.utils.md5.MD5Utlis;
import com.weltaza.swissgearlibrary.base.BaseActivity;
import com.weltaza.swissgearlibrary.rxbus.RxBus;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.SPUtil;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.weltaza.swissgearlibrary.utils.Validator;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

    public static final int REQUEST = 1111;
    private ImageView ivOut;
    private TextView tv_verify;
    private ImageView iv_other_login_wechat;
    private ImageView iv_other_login_qq;
    private AppCompatButton btnLogin;
    private Intent intent;
    private ClearEditText editTextMobile;
    private ClearEditText editTextCode;
    private String code;
    private String modile;
    private MessageCodeDialog messageCodeDialog;
    private TextView mQuickLoginByCode;
    private User user;
    private CountDownTimer timer;
    /**
     * Guards third-party sign-in: it is set false when one starts, so repeated taps do nothing.
     * The platform callbacks and onStop set it back to true.
     */
    private Boolean isRelevance = true;
    /**
     * Counter used only by getCode. It is incremented before it is checked, so the first request
     * sees 2 (even) and the second sees 3 (odd).
     */
    private int channel = 1;
    /**
     * Last token decoded by getToken; it is handed straight to getCode.
     */
    private AppToken appToken;
    private SwitchCompat sc_toggle_on_or_off;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initToolBar() {
    }

    /**
     * Binds the views, routes every click to onClick, and, only in debuggable builds, shows a
     * switch that picks between two backend hosts.
     */
    private void assignViews() {
        // In other builds sc_toggle_on_or_off is never looked up and stays null.
        if (Utils.isApbDebuggable(this)) {
            sc_toggle_on_or_off = (SwitchCompat) findViewById(R.id.sc_toggle_on_or_off);
            sc_toggle_on_or_off.setVisibility(View.VISIBLE);
            // "isDebug" defaults to false, so a fresh install shows the switch checked ("线上").
            // Constant.initHost runs in both branches, so the host setup happens on every launch
            // whatever is stored.
            boolean isDebug = (boolean) SPUtil.get(this, "isDebug", false);
            if (!isDebug) {
                sc_toggle_on_or_off.setChecked(true);
                sc_toggle_on_or_off.setText("线上");
                Constant.initHost();
            } else {
                sc_toggle_on_or_off.setChecked(false);
                sc_toggle_on_or_off.setText("线下");
                Constant.initHost();
            }
            sc_toggle_on_or_off.setOnCheckedChangeListener((buttonView, isChecked) -> {
                //先把Retrofit实例置为空,以便按新配置重新创建Retrofit实例
                RetrofitManager.instance = null;
                if (isChecked){
                    // Checked stores isDebug false and unchecked stores true. The preference is
                    // written before Constant.initHost runs, after the Retrofit instance has been
                    // dropped.
                    SPUtil.put(this, "isDebug", false);
                    sc_toggle_on_or_off.setText("线上");
                }else {
                    SPUtil.put(this, "isDebug", true);
                    sc_toggle_on_or_off.setText("线下");
                }
                Constant.initHost();
            });
        }

        iv_other_login_wechat = (ImageView) findViewById(R.id.iv_other_login_wechat);
        iv_other_login_qq = (ImageView) findViewById(R.id.iv_other_login_qq);
        ivOut = (ImageView) findViewById(R.id.iv_out);
        tv_verify = (TextView) findViewById(R.id.tv_verify);
        editTextMobile = (ClearEditText) findViewById(R.id.edit_text_mobile);
        editTextCode = (ClearEditText) findViewById(R.id.edit_text_code);
        btnLogin = (AppCompatButton) findViewById(R.id.btn_login);
        mQuickLoginByCode = (TextView) findViewById(R.id.quick_login_by_code);
        tv_verify.setClickable(true);
        btnLogin.setOnClickListener(this);
        mQuickLoginByCode.setOnClickListener(this);
        tv_verify.setOnClickListener(this);
        iv_other_login_wechat.setOnClickListener(this);
        iv_other_login_qq.setOnClickListener(this);
        ivOut.setOnClickListener(this);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        assignViews();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View v) {
        // All listeners bound in assignViews land here, keyed by view id.
        switch (v.getId()) {
            case R.id.iv_out:
                out();
                break;
            case R.id.tv_verify: //验证码
                modile = editTextMobile.getText().toString();
                if (Validator.isMobile(modile)){
                    // Defaults to true, so the first request, or one after a successful login,
                    // goes straight to sending. Once a code has been sent, getCode sets it false,
                    // and the next request must pass ImgCodeDialog first.
                    boolean isShow = (boolean) SPUtil.get(this, "img_code_isShow", true);
                    if (isShow){
                        // The countdown starts before the token request, so the button stays
                        // locked for 60 seconds even if the token or code request later fails.
                        VerifyUtils();
                        getToken();
                    }else {
                        ImgCodeDialog dialog = new ImgCodeDialog(LoginActivity.this){
                            @Override
                            public void match() {
                                // The number is read again because the field may have changed
                                // while the image dialog was open.
                                modile = editTextMobile.getText().toString();
                                if (Validator.isMobile(modile)){
                                    VerifyUtils();
                                    getToken();
                                }else {
                                    ToastUtil.show(LoginActivity.this, "手机号格式不正确,请检查下呦");
                                }
                            }
                        };
                        dialog.show();
                    }
                }else {
                    ToastUtil.show(this,"手机号格式不正确,请检查下呦");
                }
                break;
            case R.id.btn_login:

                modile = editTextMobile.getText().toString();
                code = editTextCode.getText().toString();
                // The empty checks come before the format check, so each case gets its own
                // message. login() is reached only when both fields are non-empty and the number
                // is valid.
                if (modile.length() <= 0) {
                    ToastUtil.show(this,"手机号不能为空");
                } else if (code.length() <= 0) {
                    ToastUtil.show(this,"验证码不能为空");
                } else {
                    if (Validator.isMobile(modile)){
                        login();
                    }else {
                        ToastUtil.show(this,"手机号格式不正确");
                    }
                }
                break;
            case R.id.quick_login_by_code:
                // The dialog is prefilled with whatever is in the mobile field. Its listener hands
                // the entered mobile and code to pushMsgCode.
                messageCodeDialog = MessageCodeDialog.newInstance(LoginActivity.this,editTextMobile.getText().toString());
                messageCodeDialog.setMessageCodeChangeListener((mobile, messageCode) -> pushMsgCode(mobile,messageCode));
                messageCodeDialog.show(getFragmentManager(), "messageCode");
                break;
            case R.id.iv_other_login_wechat:
                // Without a valid WeChat client the click returns early, leaving isRelevance
                // untouched. The QQ branch does not make this check.
                if (!ShareSDK.getPlatform(Wechat.NAME).isClientValid()) {
               ToastUtil.show(this,"You do need install WeChat");
                    return;
                }
                // The flag is cleared before authorization starts, so a second tap while waiting
                // starts nothing.
                if (isRelevance) {
                    isRelevance = false;
                    wechatLogin();
                }
                break;
            case R.id.iv_other_login_qq:
                if (isRelevance) {
                    isRelevance = false;
                    qqLogin();
                }
                break;
        }
    }

    //验证码
    private void getCode(AppToken appToken) {
        // The increment comes before the parity check. From the initial 1: the first call gives 2
        // (no is_channel), the second 3 (is_channel "1"), the third 4 (none), and so on.
        ++channel;
        // The map is shared with the other requests, so leftovers from an earlier call must go
        // first.
        params.clear();
        params.put("relation_no", appToken.getRelation_no());
        params.put("token", appToken.getToken());
        params.put("plat_form", "android");
        params.put("mobile", modile);
        params.put("login_from", "yjkapp");
        //每隔一次请求带上is_channel参数
        if (channel % 2 == 1) {
            params.put("is_channel", "1");
        }
        params.put("channel", BuildingMaterialApp.getInstance().getChannel());
        String json = "";
        try {
            // If encoding throws, json stays empty and the request is still sent with that empty
            // encrypt_str.
            json = MD5Utlis.encode(new Gson().toJson(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The inner parameters are now serialized into json. The same map is reused as the outer
        // body carrying only encrypt_str.
        params.clear();
        params.put("encrypt_str", json);
        Subscription subscription = RetrofitManager.getInstance()
                .create(CommonService.class)
                .getCode(new Gson().toJson(params))
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(respBean -> {
                    // On 400 the server's message is shown. On 200 the flag is set false, so the
                    // next code request goes through the image dialog. Other statuses show
                    // nothing, and failures only reach the error lambda.
                    if ("400".equals(respBean.getStatus())) {
                       ToastUtil.show(this,respBean.getMessage());
                    } else if ("200".equals(respBean.getStatus())) {
                        ToastUtil.show(this,"验证码已发送,请注意查收");
                        SPUtil.put(this, "img_code_isShow", false);
                    }
                }, throwable -> L.i("验证码获取时错误:" + throwable.toString()));
        compositeSubscription.add(subscription);
    }

    //点击获取验证码 60s
    private void VerifyUtils() {
        // The timer runs 60000 ms with 1000 ms ticks. onTick receives the remaining milliseconds,
        // so l = 59000 shows "(59)". While it runs, the view is unclickable and greyed.
        timer = new CountDownTimer(60000, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long l) {
                tv_verify.setClickable(false);
                tv_verify.setText("重新发送" + "(" + l / 1000 + ")");
                tv_verify.setTextColor(getResources().getColor(R.color.c_a6a6a6));
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the text, clickability and colour are restored,
                // allowing a new request.
                tv_verify.setText("重新发送");
                tv_verify.setClickable(true);
                tv_verify.setTextColor(getResources().getColor(R.color.c42b678));
            }
        }.start();
    }
    /**
     * 第三方登录验证,判断用户是否存在
     */
    private void getUserIsExists(ThirdPartyInfo thirdPartyInfo) {
        // Sends the profile gathered by qqLogin or wechatLogin. unionid is added only when
        // non-null: the WeChat path may set it, while the QQ path never does.
        params.clear();
        params.put("openId", thirdPartyInfo.getId());
        params.put("type", thirdPartyInfo.getPlatform());
        params.put("nickname", thirdPartyInfo.getNickName());
        params.put("avatar", thirdPartyInfo.getAvatar());
        if (thirdPartyInfo.getUnionid()!=null){
            params.put("unionid", thirdPartyInfo.getUnionid());
        }
        // Every third-party check sends this fixed pwd and login_from, whichever platform it came
        // from.
        params.put("pwd", "yjk_wx_login");
        params.put("login_from", "yjkapp");
        Subscription subscription = RetrofitManager.getInstance()
                .create(CommonService.class)
                .getData(new RequestBean.JsonMsg("get_user_is_exists",params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {
                        // The loading dialog shown by qqLogin or wechatLogin is closed here on
                        // completion and in onError on failure.
                        mDialog.dimissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        L.i(e.getMessage());
                        mDialog.dimissDialog();
                        ToastUtil.show(LoginActivity.this,getString(R.string.net_or_service_error_please_try_again));
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        L.i("返回数据:" + responseBean.toString());
                        // A missing body, or the literal string "null" in any case, counts as a
                        // busy server before the status is even read.
                        if (responseBean.getData() != null && !"null".equalsIgnoreCase(responseBean.getData())) {
                            L.i("返回数据:" + responseBean.getData());
                            // On 200 the user is marked logged in and stored, the image-code flag
                            // is reset, and RESULT_OK is returned to the caller before the screen
                            // closes.
                            if ("200".equals(responseBean.getStatus())) {
                                ToastUtil.show(LoginActivity.this, "登录成功");
                                User user = gson.fromJson(responseBean.getData(), User.class);
                                user.setLogined(true);
                                BuildingMaterialApp.getInstance().setUser(user, true);
                                SPUtil.put(LoginActivity.this, "img_code_isShow", true);
                                setResult(RESULT_OK);
                                out();
                            } else if ("400".equals(responseBean.getStatus()) && "405".equals(responseBean.getError())) {
                                setResult(RESULT_FIRST_USER);
                                out();
                                Intent intent = new Intent(LoginActivity.this, ThirdPartyLoginActivity.class);
                                intent.putExtra("thirdPartyInfo", thirdPartyInfo);
                                startActivity(intent);
                            } else {
                                ToastUtil.show(LoginActivity.this, responseBean.getMessage());
                            }
                        } else {
                            ToastUtil.show(LoginActivity.this, "系统繁忙,请稍后再试");
                        }

                    }
                });
        compositeSubscription.add(subscription);
    }

    /**
     * Shows the loading dialog, registers the result listener, then calls showUser to start
     * authorization. Results arrive only through the listener, and every callback there sets
     * isRelevance back to true.
     */
    private void qqLogin() {
        mDialog.showDialog();
        final Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                isRelevance = true;
                // Only the user-info action builds a profile. The avatar comes from the
                // "figureurl_qq_2" entry of the returned map, not from the platform DB.
                if (i == Platform.ACTION_USER_INFOR) {
                    PlatformDb platDB = platform.getDb();//获取平台数据DB
                    //通过DB获取各种数据
                    ThirdPartyInfo thirdPartyInfo = new ThirdPartyInfo();
                    thirdPartyInfo.setId(platDB.getUserId());
                    thirdPartyInfo.setNickName(platDB.getUserName());
                    thirdPartyInfo.setPlatform("qq");
                    thirdPartyInfo.setAvatar((String) hashMap.get("figureurl_qq_2"));
                    getUserIsExists(thirdPartyInfo);
                    // The stored authorization is removed after the profile is handed off, so the
                    // next tap authorizes again.
                    qq.removeAccount(true);
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                isRelevance = true;
                qq.removeAccount(true);
                mDialog.dimissDialog();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                L.i("取消登陆");
                isRelevance = true;
                mDialog.dimissDialog();
                qq.removeAccount(true);
            }
        });
        // The listener must be registered before this call, or its results would be missed.
        qq.showUser(null);
    }

    private void wechatLogin() {
        mDialog.showDialog();
        final Platform weChatFriends = ShareSDK.getPlatform(Wechat.NAME);
        weChatFriends.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if (i == Platform.ACTION_USER_INFOR) {
                    PlatformDb platDB = platform.getDb();//获取平台数据DB
                    isRelevance = true;
                    //通过DB获取各种数据
                    ThirdPartyInfo thirdPartyInfo = new ThirdPartyInfo();
                    thirdPartyInfo.setId(platDB.getUserId());
                    thirdPartyInfo.setNickName(platDB.getUserName());
                    thirdPartyInfo.setAvatar(platDB.getUserIcon());
                    thirdPartyInfo.setPlatform("wx");

                    // unionid is read from the JSON exported by the platform DB. If parsing fails,
                    // it stays unset and getUserIsExists leaves it out of the request.
                    try {
                        JSONObject jsonObject = new JSONObject(platDB.exportData());
                        thirdPartyInfo.setUnionid(jsonObject.getString("unionid"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    getUserIsExists(thirdPartyInfo);
                    weChatFriends.removeAccount(true);
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                L.i(throwable.getMessage());
                isRelevance = true;
                weChatFriends.removeAccount(true);
                mDialog.dimissDialog();
            }

            @Override
            public void onCancel(Platform platform, int i) {
                isRelevance = true;
                weChatFriends.removeAccount(true);
                mDialog.dimissDialog();
            }
        });
        weChatFriends.showUser(null);
    }

    /**
     * Sends the code from MessageCodeDialog with a "YJK-" prefix, so code 1234 becomes "YJK-1234".
     * On 200 it stores the user, closes the dialog and finishes. Unlike login(), it sets no result
     * and does not touch the image-code flag.
     */
    private void pushMsgCode(String mobile, String messageCode) {
        params.clear();
        params.put("content", "YJK-" + messageCode);
        params.put("mobile", mobile);
        compositeSubscription.add(RetrofitManager.getInstance()
                .create(CommonService.class)
                .getData(new RequestBean.JsonMsg("push_msg_code",params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(respBean -> {
                    if ("400".equals(respBean.getStatus())) {
                        ToastUtil.show(this, respBean.getMessage());
                    }else if ("200".equals(respBean.getStatus())) {
                        user = gson.fromJson(respBean.getData(), User.class);
                        user.setLogined(true);
                        BuildingMaterialApp.getInstance().setUser(user, true);
                        messageCodeDialog.dismiss();
                        out();
                    }

                }, throwable -> L.i("登录时错误:" + throwable.toString())));
    }

    //手机号+验证码登录
    private void login() {
        // modile and code were filled in onClick just before this call, so the request uses the
        // exact values that were validated.
        params.clear();
        params.put("mobile", modile);
        params.put("code", code);
        params.put("login_from", "yjkapp");
        // The dialog is shown only if not already visible, so a second login tap does not stack
        // another one.
        if (!mDialog.isShowing())
        mDialog.showDialog();
        compositeSubscription.add(RetrofitManager.getInstance()
                .create(CommonService.class)
                .getData(new RequestBean.JsonMsg("Login",params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(respBean -> {
                    // The dialog is closed first in both the success and error handlers, so it
                    // never outlives the request.
                    mDialog.dimissDialog();
                    L.i(respBean.toString());
                    if ("400".equals(respBean.getStatus())) {
                        ToastUtil.show(this, respBean.getMessage());
                    }else if ("200".equals(respBean.getStatus())) {
                        user = gson.fromJson(respBean.getData(), User.class);
                        user.setLogined(true);
                        BuildingMaterialApp.getInstance().setUser(user, true);
                        ToastUtil.show(this, "登录成功");
                        SPUtil.put(this, "img_code_isShow", true);
                        // After a successful sign-in, an event keyed "IndexFragment.register" with
                        // an empty payload is posted on RxBus for any subscriber to react.
                        RxBus.get().post("IndexFragment.register","");
                        setResult(RESULT_OK);
                        out();
                    }
                }, throwable -> {
                    mDialog.dimissDialog();
                    L.i("登录时错误:" + throwable.toString());
                }));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Re-enables the WeChat and QQ buttons whenever the screen stops, including when an
        // authorization app takes over, even if no listener callback arrives.
        isRelevance = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through out(), so the dialog is closed before finishing. Returning true keeps
        // the default handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            out();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mDialog is checked for null here, unlike in out().
        if (mDialog !=null && mDialog.isShowing()){
            mDialog.dimissDialog();
        }
    }

    /**
     * The one exit used by back, the close icon and every successful or redirected sign-in: it
     * closes a visible dialog, then finishes.
     */
    public void out() {
        if (mDialog.isShowing()) {
            mDialog.dimissDialog();
        }
        finish();
    }

    /**
     * Requests an app token tied to the device id. The response data is decoded by MD5Utlis.decode
     * into JSON, parsed as AppToken, and passed to getCode. If decoding or parsing throws, the
     * error is only printed and no code request is sent. A network failure shows "请求失败".
     */
    public void getToken() {
        params.clear();
        params.put("relation_no", BuildingMaterialApp.getDeviceId_2());
        Subscription subscription = RetrofitManager.getInstance().create(CommonService.class)
                .getAppToken(new Gson().toJson(params))
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(responseBean -> {
                    try {
                        String token = MD5Utlis.decode(responseBean.getData());
                        appToken = gson.fromJson(token, new TypeToken<AppToken>() {
                        }.getType());
                        getCode(appToken);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, throwable -> ToastUtil.show(LoginActivity.this,"请求失败"));
        compositeSubscription.add(subscription);
    }


}
