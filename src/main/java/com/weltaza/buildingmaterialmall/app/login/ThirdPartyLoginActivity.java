/*
 * Links a third-party account, either WeChat or QQ as handed in by the starting Intent, to a phone
 * number, then logs the user in. The SMS code path runs in a fixed order: onClick checks the
 * number, VerifyUtils starts a 60-second countdown, getToken fetches an AppToken, and getCode asks
 * the server to send the code. Either the login button (loginThirdParty) or the message-code
 * dialog (pushMsgCode) then posts the account details with the mobile number. The shared params
 * map is cleared and refilled for each request. The "img_code_isShow" preference decides whether a
 * code request must first pass an ImgCodeDialog.
 */
package com.weltaza.buildingmaterialmall.app.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.AppToken;
import com.weltaza.buildingmaterialmall.entity.ThirdPartyInfo;
import com.weltaza.buildingmaterialmall.entity.User;
import com.weltaza.buildingmaterialmall.module.ClearEditText;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.utils.md5.MD5Utlis;
import com.weltaza.swissgearlibrary.base.BaseActivity;
import com.weltaza.swissgearlibrary.glide.CircleTransform;
import com.weltaza.swissgearlibrary.manager.ActivityManager;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.SPUtil;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.weltaza.swissgearlibrary.utils.Validator;

import de.hdodenhof.circleimageview.CircleImageView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ThirdPartyLoginActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvVerify;
    /**
     * Third-party account read from the "thirdPartyInfo" extra; both login requests read its id,
     * platform, nickname, avatar and unionid.
     */
    private ThirdPartyInfo info;
    /**
     * Display name of the platform; it keeps the default "xx" only when the Intent carried no
     * info.
     */
    private String platform = "xx";
    private TextView mTipsLabel;
    private TextView mTvPlatformUserLabel;
    private TextView mTvPlatformUserName;
    private ClearEditText mEditTextMobile;
    private ClearEditText mEditTextCode;
    private AppCompatButton mBtnLogin;
    private ImageView iv_out;
    private CircleImageView mImgHead;
    /**
     * Set to true only after a successful message-code login.
     */
    private boolean isLogin = false;
    private TextView mQuickLoginByCode;

    /**
     * Looks up every view and sends all clicks to the single onClick switch, so a clickable view
     * added here needs a matching case there.
     */
    public void initView() {
        iv_out = (ImageView) findViewById(R.id.iv_out);
        mTipsLabel = (TextView) findViewById(R.id.tv_tips_label);
        mImgHead = (CircleImageView) findViewById(R.id.img_head);
        mTvPlatformUserLabel = (TextView) findViewById(R.id.tv_platform_user_label);
        mTvPlatformUserName = (TextView) findViewById(R.id.tv_platform_user_name);
        mEditTextMobile = (ClearEditText) findViewById(R.id.edit_text_mobile);
        mTvVerify = (TextView) findViewById(R.id.tv_verify);
        mEditTextCode = (ClearEditText) findViewById(R.id.edit_text_code);
        mBtnLogin = (AppCompatButton) findViewById(R.id.btn_login);

        mQuickLoginByCode = (TextView) findViewById(R.id.quick_login_by_code);
        mQuickLoginByCode.setOnClickListener(this);
        mTvPlatformUserLabel.setOnClickListener(this);
        mTvPlatformUserName.setOnClickListener(this);
        mTvVerify.setOnClickListener(this);
        iv_out.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_third_party_login;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initView();
        // If the extra is missing, the avatar and labels keep their layout defaults.
        info = getIntent().getParcelableExtra("thirdPartyInfo");
        if (info != null) {
            Glide.with(this)
                    .load(info.getAvatar())
                    .transform(new CircleTransform(this))
                    .into(mImgHead);
            // Only the exact value "wx" shows WeChat; every other platform value, null included,
            // is shown as QQ.
            if ("wx".equals(info.getPlatform())) {
                platform = "微信";
            } else {
                platform = "QQ";
            }
            mTvPlatformUserLabel.setText("亲爱的" + platform + "用户:");
            mTvPlatformUserName.setText(info.getNickName());
            mTipsLabel.setText("关联手机后,则可以" + platform + "快捷登录家装商城");
        }

    }

    @Override
    public void initToolBar() {

    }


    /**
     * Back is consumed (returns true) and routed through out(), so it behaves like the close icon;
     * other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            out();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every exit path goes through here: the back key, the close icon and both successful logins.
     */
    private void out() {
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Binds the account to the typed mobile number through "set_malluser". Only the mobile text is
     * read from the form. The entered code is checked as non-empty in onClick but is not put into
     * params.
     */
    private void loginThirdParty() {
        mDialog.showDialog();
        params.clear();
        params.put("openId", info.getId());
        params.put("type", info.getPlatform());
        params.put("nickname", info.getNickName());
        params.put("avatar", info.getAvatar());
        params.put("mobile", mEditTextMobile.getText().toString());
        params.put("pwd", "yjk_wx_login");
        params.put("login_from", "yjkapp");
        // unionid is sent only when present, so the key is left out rather than sent as null.
        if (info.getUnionid() != null) {
            params.put("unionid", info.getUnionid());
        }

        // Network work runs on the io scheduler and results arrive on the main thread.
        // bindToLifecycle ties the request to the activity lifecycle, and the subscription is also
        // added to compositeSubscription.
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("set_malluser", params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    // On "200" the returned data becomes the app's User, and the separate
                    // LoginActivity is closed together with this screen.
                    if ("200".equals(bean.getStatus())) {
                        ToastUtil.show(ThirdPartyLoginActivity.this, "登录成功");
                        User user = gson.fromJson(bean.getData(), User.class);
                        BuildingMaterialApp.getInstance().setUser(user, true);
                        // Setting the flag back to true means the next code request skips the
                        // image-code check.
                        SPUtil.put(ThirdPartyLoginActivity.this, "img_code_isShow", true);
                        L.d(bean.getData() + "");
                        ActivityManager.getInstance().finishActivity(LoginActivity.class);
                        out();
                    } else if ("400".equals(bean.getStatus())) {
                        ToastUtil.show(ThirdPartyLoginActivity.this, bean.getMessage());
                    }
                    // The progress dialog is closed after any status, including statuses other
                    // than 200 and 400, which show nothing.
                    mDialog.dimissDialog();
                }, e -> {
                    mDialog.dimissDialog();
                    ToastUtil.show(ThirdPartyLoginActivity.this, "请 求失败,请检查网络状态");
                }));
    }

    /**
     * 手机验证码登录
     *
     * @param mobile
     * @param code
     */
    private void pushMsgCode(String mobile, String code) {
        // Sends the same account fields as loginThirdParty plus the code, with "YJK-" put before
        // it as "content"; for example code 1234 is sent as "YJK-1234".
        params.clear();
        params.put("content", "YJK-" + code);
        params.put("mobile", mobile);
        params.put("openId", info.getId());
        params.put("type", info.getPlatform());
        params.put("nickname", info.getNickName());
        params.put("avatar", info.getAvatar());
        params.put("pwd", "yjk_wx_login");
        params.put("login_from", "yjkapp");
        if (info.getUnionid() != null) {
            params.put("unionid", info.getUnionid());
        }
        // subscribeOn after observeOn still moves the request to io in RxJava 1, because the
        // subscribeOn position does not matter there.
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("push_msg_code", params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(bean -> {
                    L.i(bean.toString());
                    // A "400" reply is ignored, so the message-code dialog stays open and shows no
                    // error.
                    if ("400".equals(bean.getStatus())) {

                    } else if ("200".equals(bean.getStatus())) {
                        user = gson.fromJson(bean.getData(), User.class);
                        BuildingMaterialApp.getInstance().setUser(user, true);
                        ToastUtil.show(this, "登录成功");
                        isLogin = true;
                        ActivityManager.getInstance().finishActivity(LoginActivity.class);
                        // The dialog is dismissed before out(). This relies on messageCodeDialog
                        // having been set by the quick_login_by_code click.
                        messageCodeDialog.dismiss();
                        out();
                    }
                }, e -> {
                    L.i("登录时错误:" + e.toString());
                }));
    }

    /**
     * Created on each quick_login_by_code click.
     */
    private MessageCodeDialog messageCodeDialog;
    private CountDownTimer timer;

    /**
     * 获取验证码的间隔时间
     */
    private void VerifyUtils() {
        //参数1:总时间,参数2:时间间隔
        timer = new CountDownTimer(60 * 1000, 1000) {
            // Runs every second for 60 seconds. The remaining time is divided down to whole
            // seconds, so 59,000 ms shows as "重新发送(59)".
            @Override
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                // The verify text stays unclickable during the countdown, which blocks a second
                // request until onFinish.
                mTvVerify.setClickable(false);
                mTvVerify.setText("重新发送(" + millisUntilFinished / 1000 + ")");
                mTvVerify.setTextColor(getResources().getColor(R.color.c_a6a6a6));
            }

            @Override
            public void onFinish() {
                // Makes the resend text clickable again and restores its active colour.
                mTvVerify.setText("重新发送");
                mTvVerify.setClickable(true);
                mTvVerify.setTextColor(getResources().getColor(R.color.c42b678));
            }
        }.start();

    }

    private AppToken appToken;
    /**
     * modile holds the number captured at click time; getCode reads it later, after the token
     * request returns.
     */
    private String modile, code;
    private User user;

    /**
     * Third step of the code flow, called only from getToken once the token has been decoded. It
     * sends the token's relation_no and token together with the stored number and the app channel.
     */
    private void getCode(AppToken token) {
        params.clear();
        params.put("relation_no", token.getRelation_no());
        params.put("token", token.getToken());
        params.put("mobile", modile);
        params.put("login_from", "yjkapp");
        params.put("channel", BuildingMaterialApp.getInstance().getChannel());
        Subscription subscription = RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("get_code", params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(bean -> {
                    L.i("返回信息:" + bean.toString());
                    if ("400".equals(bean.getStatus())) {
                        ToastUtil.show(ThirdPartyLoginActivity.this, bean.getMessage());
                    } else if ("200".equals(bean.getStatus())) {
                        // After a code has been sent, the flag turns false, so the next tap on
                        // verify shows the ImgCodeDialog first.
                        SPUtil.put(ThirdPartyLoginActivity.this, "img_code_isShow", false);
                        ToastUtil.show(ThirdPartyLoginActivity.this, "验证码已发送,请注意查收");
                    }
                }, e -> L.i("验证码获取时错误:" + e.toString()));
        compositeSubscription.add(subscription);
    }

    /**
     * 获取token
     */
    public void getToken() {
        params.clear();
        // The device id from getDeviceId_2 is the relation_no that the token is issued for.
        params.put("relation_no", BuildingMaterialApp.getDeviceId_2());
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class).getAppToken(new Gson().toJson(params))
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(bean -> {
                    try {
                        // The data is passed through MD5Utlis.decode and then parsed as an
                        // AppToken. Any exception in decoding, parsing or getCode is only printed,
                        // so no code is requested and the user sees no message.
                        appToken = gson.fromJson(MD5Utlis.decode(bean.getData()), new TypeToken<AppToken>() {
                        }.getType());
                        getCode(appToken);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, e -> {
                    ToastUtil.show(ThirdPartyLoginActivity.this, "请求失败");
                }));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_out:
                out();
                break;
            case R.id.tv_verify:
                modile = mEditTextMobile.getText().toString();
                if (Validator.isMobile(modile)) {
                    // A missing preference counts as true, so the first request on a fresh install
                    // goes straight to the server.
                    if ((boolean) SPUtil.get(ThirdPartyLoginActivity.this, "img_code_isShow", true)) {
                        VerifyUtils();
                        getToken();
                    } else {
                        // match() checks the field again, because the number may have been edited
                        // while the image-code dialog was open.
                        new ImgCodeDialog(ThirdPartyLoginActivity.this) {
                            @Override
                            public void match() {
                                modile = mEditTextMobile.getText().toString();
                                if (Validator.isMobile(modile)) {
                                    VerifyUtils();
                                    getToken();
                                } else {
                                    ToastUtil.show(ThirdPartyLoginActivity.this, "手机号格式不正确,请检查下呦");
                                }
                            }
                        }.show();
                    }
                } else {
                    ToastUtil.show(this, "手机号格式不正确,请检查下呦");
                }
                break;
            case R.id.btn_login:
                modile = mEditTextMobile.getText().toString();
                code = mEditTextCode.getText().toString();
                // Checks run in this order: empty mobile, then empty code, then mobile format.
                // Each failure shows its own toast and stops.
                if (modile.length() <= 0) {
                    ToastUtil.show(this, "手机号不能为空");
                    break;
                }
                if (code.length() <= 0) {
                    ToastUtil.show(this, "验证码不能为空");
                    break;
                }
                if (Validator.isMobile(modile)) {
                    loginThirdParty();
                } else {
                    ToastUtil.show(ThirdPartyLoginActivity.this, "手机号格式不正确");
                }
                break;
            case R.id.quick_login_by_code:
                // The dialog starts with whatever is in the mobile field, without any format
                // check. The mobile and code it reports back are passed unchanged to pushMsgCode.
                messageCodeDialog = MessageCodeDialog.newInstance(this, mEditTextMobile.getText().toString());
                messageCodeDialog.setMessageCodeChangeListener((mobile, code) -> {
                    pushMsgCode(mobile, code);

                });
                messageCodeDialog.show(getFragmentManager(), "messageCode");
                break;
        }
    }


}
