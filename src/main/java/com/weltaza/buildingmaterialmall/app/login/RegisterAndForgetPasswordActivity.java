/*
 * Runs a two-step account flow inside one activity: the phone step, then a code panel shown only
 * for registration, then the password step. Step changes arrive as RxBus events on the main
 * thread. The activity holds mobile and code as shared state and exposes them through getMobile
 * and getCode. Step fragments are swapped into fl_register_container, but the code panel is a
 * plain view outside them. Its visibility, mobile and code are therefore saved and restored by
 * hand.
 */
package com.weltaza.buildingmaterialmall.app.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.login.register_forget_password_fragment.ForgetPasswordEntity;
import com.weltaza.buildingmaterialmall.app.login.register_forget_password_fragment.PasswordFragment;
import com.weltaza.buildingmaterialmall.app.login.register_forget_password_fragment.PhoneFragemt;
import com.weltaza.buildingmaterialmall.module.ClearEditText;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.base.BaseActivity;
import com.weltaza.swissgearlibrary.rxbus.annotation.Subscribe;
import com.weltaza.swissgearlibrary.rxbus.annotation.Tag;
import com.weltaza.swissgearlibrary.rxbus.thread.EventThread;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 注册 / 找回密码(extra "type": "register" 为注册, 其他为找回密码)。
 * 第 1 步 PhoneFragemt 填写手机号; 注册时接着发送验证码(register_code)并在本页填写;
 * 第 2 步 PasswordFragment 设置密码。两个 fragment 通过 RxBus "showFragment" 切换, 完成后 "goBack" 关闭本页。
 */
public class RegisterAndForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Compared with the "type" extra. Any other value, including the "forget" default, means
     * password recovery.
     */
    public static final String TYPE_REGISTER = "register";

    private Toolbar mToolbar;
    private TextView mTvTitle;
    private LinearLayout mLlCode;
    private TextView mTvCodeMobile;
    private ClearEditText mEditTextCode;
    private Button mBtnCodeNext;
    private String type;
    private String mobile;
    private String code;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_forget_password;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        type = getIntent().getStringExtra("type");
        // A missing extra is treated as recovery, so isRegister never sees null.
        if (type == null) {
            type = "forget";
        }
        mToolbar = (Toolbar) findViewById(R.id.register_tool_bar);
        mTvTitle = (TextView) findViewById(R.id.tv_register_title);
        mLlCode = (LinearLayout) findViewById(R.id.ll_register_code);
        mTvCodeMobile = (TextView) findViewById(R.id.tv_register_code_mobile);
        mEditTextCode = (ClearEditText) findViewById(R.id.edit_text_register_code);
        mBtnCodeNext = (Button) findViewById(R.id.btn_register_code_next);
        mBtnCodeNext.setOnClickListener(this);
        mTvTitle.setText(isRegister() ? R.string.accounts_register_title : R.string.accounts_forget_title);
        // Only a fresh start adds the phone step. After recreation, FragmentManager restores
        // whichever step fragment was showing.
        if (savedInstanceState == null) {
            showStep(PhoneFragemt.newInstance());
        } else {
            mobile = savedInstanceState.getString("mobile");
            code = savedInstanceState.getString("code");
            // The code panel is an ordinary view, so it is shown again here from the saved flag,
            // with the restored mobile.
            if (savedInstanceState.getBoolean("codeShown")) {
                mTvCodeMobile.setText(getString(R.string.accounts_code_sent_to, mobile));
                mLlCode.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mobile", mobile);
        outState.putString("code", code);
        // Together these three values let initViews rebuild the code step.
        outState.putBoolean("codeShown", mLlCode.getVisibility() == View.VISIBLE);
    }

    @Override
    public void initToolBar() {
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // The toolbar's up arrow closes the whole flow, whichever step is showing.
        mToolbar.setNavigationOnClickListener(v -> finish());
    }

    /**
     * "register" 或找回密码的类型
     */
    public String getType() {
        return type;
    }

    /**
     * 第 1 步填写的手机号
     */
    public String getMobile() {
        return mobile;
    }

    /**
     * 注册时填写的验证码
     */
    public String getCode() {
        return code;
    }

    private boolean isRegister() {
        return TYPE_REGISTER.equals(type);
    }

    /**
     * 手机号通过检查: 注册时先发送并填写验证码, 找回密码时直接设置新密码
     */
    @Subscribe(tags = @Tag("showFragment"), thread = EventThread.MAIN_THREAD)
    public void showFragment(ForgetPasswordEntity entity) {
        // Events with isShow false are ignored entirely, so they never change mobile.
        if (!entity.isShow()) {
            return;
        }
        // mobile is taken from every accepted event before the branch, so both paths see the
        // latest number.
        mobile = entity.getMobile();
        // Register with showIndex 1 replaces the phone fragment with the code panel. Recovery with
        // showIndex 1 goes straight to PasswordFragment. Any other index goes back to
        // PhoneFragemt.
        if (entity.getShowIndex() == 1 && isRegister()) {
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.fl_register_container);
            if (current != null) {
                // Removing the fragment instead of replacing it leaves the container empty while
                // the code panel is visible.
                getSupportFragmentManager().beginTransaction().remove(current).commit();
            }
            mTvCodeMobile.setText(getString(R.string.accounts_code_sent_to, mobile));
            mLlCode.setVisibility(View.VISIBLE);
            // The panel is shown before the request finishes. If sending fails, only a toast
            // appears and the panel stays up.
            sendCode();
        } else {
            showStep(entity.getShowIndex() == 1 ? PasswordFragment.newInstance() : PhoneFragemt.newInstance());
        }
    }

    /**
     * 注册或重设密码完成(用户已保存)
     */
    @Subscribe(tags = @Tag("goBack"), thread = EventThread.MAIN_THREAD)
    public void goBack(String done) {
        // The event payload is not checked; any "goBack" post closes this activity.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register_code_next:
                String input = mEditTextCode.getText().toString().trim();
                // Empty input after trimming is rejected; the code gets no other check here.
                if (input.length() <= 0) {
                    ToastUtil.show(this, "验证码不能为空");
                    break;
                }
                // Stored before leaving the panel, so getCode returns it during the password step.
                // The panel is hidden because PasswordFragment now fills the container.
                code = input;
                mLlCode.setVisibility(View.GONE);
                showStep(PasswordFragment.newInstance());
                break;
        }
    }

    private void showStep(Fragment fragment) {
        // replace removes the previous step and adds no back-stack entry, so pressing back does
        // not return to it.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_register_container, fragment).commit();
    }

    private void sendCode() {
        // params is shared inherited state, cleared here so only mobile is sent.
        params.clear();
        params.put("mobile", mobile);
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("register_code", params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBean -> {
                    // Success here means the exact status "200". Any other status shows the
                    // server's message.
                    if ("200".equals(responseBean.getStatus())) {
                        ToastUtil.show(this, "验证码已发送,请注意查收");
                    } else {
                        ToastUtil.show(this, responseBean.getMessage());
                    }
                }, throwable -> ToastUtil.show(this, "请求失败,请检查网络状态")));
    }
}
