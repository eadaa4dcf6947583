/*
 * Logs a user in with a mobile number and a one-time code. The code can come by text message or by
 * voice call, and the voice option appears only if the server enables it when the screen opens.
 * The click handler validates the number, starts a resend countdown and fires the matching
 * request. Requests share the inherited params map and subscription set, and replies come back on
 * the main thread. A successful login stores the parsed User and routes through out(), which also
 * closes LoginActivity; back-key exits use the same path.
 */
package com.weltaza.buildingmaterialmall.app.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.User;
import com.weltaza.buildingmaterialmall.module.ClearEditText;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.utils.Installation;
import com.weltaza.swissgearlibrary.base.BaseActivity;
import com.weltaza.swissgearlibrary.manager.ActivityManager;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.weltaza.swissgearlibrary.utils.Validator;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Desction 移动手机登录页面
 */
@Deprecated
public class LoginByMobileActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so the parsed user, number and code are shared by every instance of this screen and
     * survive it being finished.
     */
    private static User user = new User();
    private static String modile;
    private static String code;
    private static boolean getCode;
    /**
     * Becomes true only after a "200" login reply; out() reads it to decide whether LoginActivity
     * is closed as well.
     */
    private boolean isLogin = false;
    private AppCompatButton btnVerify, btnLogin;  //手机验证，登录
    private ClearEditText editTextMobile, editTextCode; //手机,验证码输入框
    private TextView tvRegister, textViewVerify;    //跳转到注册页面,电话验证码
    private Toolbar logiToolBar;    //工具条
    private CountDownTimer timer, phoneTimer;   // 重新发送计时器
    private LinearLayout linearLayout, linearLayoutPhoneVerifyText; //linearLayout整体布局



    /**
     * Must run before phoneVerifyInitialize, whose reply shows linearLayoutPhoneVerifyText and
     * would otherwise touch an unassigned field.
     */
    private void assignViews() {
        linearLayoutPhoneVerifyText = (LinearLayout) findViewById(R.id.linear_layout_phone_verify_text);
        logiToolBar = (Toolbar) findViewById(R.id.logi_tool_bar);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        editTextMobile = (ClearEditText) findViewById(R.id.edit_text_mobile);
        btnVerify = (AppCompatButton) findViewById(R.id.btn_verify);
        editTextCode = (ClearEditText) findViewById(R.id.edit_text_code);
        btnLogin = (AppCompatButton) findViewById(R.id.btn_login);
        textViewVerify = (TextView) findViewById(R.id.textView_verify);
        btnVerify.setOnClickListener(this);
        textViewVerify.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        textViewVerify.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_by_mobile;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        assignViews();
        // Asks the server right away whether voice codes are enabled, so the voice option is shown
        // before the user needs it.
        phoneVerifyInitialize();

    }

    @Override
    public void initToolBar() {
        setSupportActionBar(logiToolBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            //显示返回键
            actionBar.setDisplayHomeAsUpEnabled(true);
            //不显示toolBar标题
            actionBar.setDisplayShowTitleEnabled(false);
        }
        logiToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back arrow calls finish() directly rather than out(), so it neither
                // cancels the countdown nor closes LoginActivity.
                LoginByMobileActivity.this.finish();
            }
        });
    }

    /**
     * Locks the send-code button for 60 seconds with one tick per second. The label shows the
     * whole seconds left; for example, 42500 ms remaining / 1000 gives "重新发送(42)". onFinish makes
     * the button clickable again and restores the normal background.
     */
    private void VerifyUtils() {

        //获取验证码计时代码
        timer = new CountDownTimer(1000 * 60, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                btnVerify.setClickable(false);
                btnVerify.setText("重新发送(" + millisUntilFinished / 1000 + ")");
                btnVerify.setBackgroundResource(R.drawable.bg_identify_code_press);
                btnVerify.setTextColor(getResources().getColor(R.color.colorTextWhite));
            }

            @Override
            public void onFinish() {
                btnVerify.setText("重新发送");
                btnVerify.setClickable(true);
                btnVerify.setTextColor(getResources().getColor(R.color.colorTextWhite));
                btnVerify.setBackgroundResource(R.drawable.bg_identify_code_normal);
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register:

                // The "type" extra set to "register" tells RegisterAndForgetPasswordActivity which
                // mode to open in. isLogin is still false, so out() closes only this screen.
                Intent intent = new Intent(this, RegisterAndForgetPasswordActivity.class);
                intent.putExtra("type", "register");
                startActivity(intent);
                out();

                break;
            case R.id.btn_verify:
                // The number is not trimmed here, so surrounding spaces make Validator.isMobile
                // fail and show the format toast.
                modile = editTextMobile.getText().toString();

                if (Validator.isMobile(modile)) {
                    // The countdown starts before the request and does not depend on its reply, so
                    // the button stays locked for 60 seconds even when sending fails.
                    VerifyUtils();
                    getCode();
                } else {
                    ToastUtil.show(this, "手机号格式不正确,请检查下呦");
                }
                break;
            case R.id.btn_login:
                // Login only checks that the trimmed fields are non-empty and does not check the
                // number's format; the server decides whether the pair is valid.
                modile = editTextMobile.getText().toString().trim();
                code = editTextCode.getText().toString().trim();
                if (modile.length() <= 0) {
                    ToastUtil.show(this, "手机号不能为空");
                } else if (code.length() <= 0) {
                    ToastUtil.show(this, "验证码不能为空");
                } else {
                    Login();
                }
                break;
            case R.id.textView_verify:
                modile = editTextMobile.getText().toString();
                if (Validator.isMobile(modile)) {
                    // Starts the 15-second lock on the voice-code link before asking the server to
                    // place the call.
                    phoneVerifyUtils();
                    //请求电话验证码
                    getPhoneVerify();

                } else {
                    ToastUtil.show(this, "手机号格式不正确,请检查下呦");
                }

                break;
        }
    }

    /**
     * Sends the "Login" request with the number, code and login_from. Clearing params first keeps
     * keys from earlier requests out of the body. The progress dialog is dismissed on every reply
     * and on error. A "400" reply shows the server message, a "200" reply logs the user in, and
     * any other status leaves the user on this screen with no message.
     */
    private void Login() {
        params.clear();
        params.put("mobile", modile);
        params.put("code", code);
        params.put("login_from", "yjkapp");

        mDialog.showDialog();
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("Login", params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<ResponseBean>() {
                    @Override
                    public void call(ResponseBean responseBean) {
                        mDialog.dimissDialog();
                        L.i(responseBean.toString());
                        if ("400".equals(responseBean.getStatus())) {
                            ToastUtil.show(LoginByMobileActivity.this, responseBean.getMessage());
                        } else {
                            if ("200".equals(responseBean.getStatus())) {
                                // The reply's data is parsed into User with the inherited gson.
                                // setUser(user, true) hands it to the application object before
                                // out() runs, and isLogin makes out() close LoginActivity too.
                                user = gson.fromJson(responseBean.getData(), User.class);
                                BuildingMaterialApp.getInstance().setUser(user, true);
                                ToastUtil.show(LoginByMobileActivity.this, "登录成功");
                                isLogin = true;
                                out();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mDialog.dimissDialog();
                        L.i("登录时错误:" + throwable.toString());
                    }
                }));
    }


    /**
     * 获取电话验证是否可用
     */
    private void phoneVerifyInitialize() {
        // Sends "check_YY" with the lock value. The voice row becomes visible only when the status
        // is "200" and the data is exactly "1". Errors are ignored, so the row keeps the
        // visibility set in the layout.
        params.clear();
        params.put("lock", "YYYZM");
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("check_YY", params).toJson()).compose(this.<ResponseBean>bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseBean>() {
            @Override
            public void call(ResponseBean responseBean) {
                L.d(responseBean.getData() + "");
                if ("200".equals(responseBean.getStatus())) {
                    if ("1".equals(responseBean.getData())) {
                        linearLayoutPhoneVerifyText.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
            }
        }));
    }

    /**
     * Same pattern as VerifyUtils, but for the voice link and only 15 seconds long. The text turns
     * grey while counting and goes back to the accent colour when done. The text size is reset to
     * 16 on every tick and again at the end.
     */
    private void phoneVerifyUtils() {

        //获取验证码计时代码
        phoneTimer = new CountDownTimer(1000 * 15, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                textViewVerify.setClickable(false);
                textViewVerify.setText("语音验证码(" + millisUntilFinished / 1000 + ")");
                textViewVerify.setTextColor(getResources().getColor(R.color.c_999999));
                textViewVerify.setTextSize(16);
            }

            @Override
            public void onFinish() {
                textViewVerify.setText("语音验证码");
                textViewVerify.setTextSize(16);
                textViewVerify.setClickable(true);
                textViewVerify.setTextColor(getResources().getColor(R.color.c3dbf73));
            }
        }.start();
    }


    /**
     * 语音请求验证码
     */
    public void getPhoneVerify() {
        // Sends "register_code" with yytype "1" and the number last saved by onClick. On "200" the
        // reply data is stored in the static code field and the user is told a call is coming. On
        // "400" the server message is shown, and a network error shows a generic toast.
        params.clear();
        params.put("mobile", modile);
        params.put("yytype", "1");
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("register_code", params).toJson()).compose(this.<ResponseBean>bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseBean>() {


            @Override
            public void call(ResponseBean responseBean) {
                L.d(responseBean.getStatus() + "");
                if ("200".equals(responseBean.getStatus())) {
                    code = responseBean.getData();
                    ToastUtil.show(LoginByMobileActivity.this, "正在拨打您的电话,请注意接听。");
                } else if ("400".equals(responseBean.getStatus())) {
                    ToastUtil.show(LoginByMobileActivity.this, "" + responseBean.getMessage());
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtil.show(LoginByMobileActivity.this, "请求失败,请检查网络状态");

            }
        }));
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // Sends "get_code" with the number, login_from and a device id taken from Installation
        // with its dashes removed. The subscription is added to compositeSubscription so it is
        // tracked like the others. Only "400" and "200" replies produce a toast; errors are only
        // logged.
        params.clear();
        params.put("mobile", modile);
        params.put("login_from", "yjkapp");
        params.put("machine_id", Installation.getUniquePsuedoID().replace("-", ""));
        Subscription subscription = RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("get_code", params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<ResponseBean>() {
                    @Override
                    public void call(ResponseBean responseBean) {

                        L.i("返回信息:" + responseBean.toString());

                        if ("400".equals(responseBean.getStatus())) {
                            ToastUtil.show(LoginByMobileActivity.this, responseBean.getMessage());
                        } else {
                            if ("200".equals(responseBean.getStatus())) {

                                ToastUtil.show(LoginByMobileActivity.this, "验证码已发送,请注意查收");
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                        L.i("验证码获取时错误:" + throwable.toString());
                    }
                });
        compositeSubscription.add(subscription);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and exits through out(), so the countdown is cancelled and the
        // login state decides whether LoginActivity closes too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            out();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    public void out() {
        // Only the SMS countdown is cancelled here; phoneTimer keeps running until its own 15
        // seconds end.
        if (timer != null) {
            timer.cancel();
        }
        if (isLogin) {
            // After a successful login both this screen and LoginActivity are finished, so the
            // user lands on whatever was below LoginActivity.
            ActivityManager.getInstance().finishActivity(LoginActivity.class);
        }
        finish();
    }
}
