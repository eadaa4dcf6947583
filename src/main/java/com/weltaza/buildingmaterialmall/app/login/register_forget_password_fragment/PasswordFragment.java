/*
 * Collects a new password twice, checks it locally, then sends either a registration request or a
 * password reset request, chosen by the flow type of the hosting
 * RegisterAndForgetPasswordActivity. finishCreateView binds the views and reads the type and SMS
 * code from that activity, so onClick relies on it having run first. Both requests clear and
 * refill the inherited params map and send it through CommonService.getData as a JSON message,
 * working on the io scheduler and replying on the main thread. On status "200" the returned User
 * is handed to BuildingMaterialApp and a "goBack" event is posted on RxBus.
 */
package com.weltaza.buildingmaterialmall.app.login.register_forget_password_fragment;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;

import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.login.RegisterAndForgetPasswordActivity;
import com.weltaza.buildingmaterialmall.entity.User;
import com.weltaza.buildingmaterialmall.module.ClearEditText;
import com.weltaza.buildingmaterialmall.module.SwitchView;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.utils.Installation;
import com.weltaza.swissgearlibrary.base.BaseFragment;
import com.weltaza.swissgearlibrary.rxbus.RxBus;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.SPUtil;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import org.jetbrains.annotations.Contract;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 重设密码
 * A simple {@link Fragment} subclass.
 * Use the {@link PasswordFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
@Deprecated
public class PasswordFragment extends BaseFragment implements View.OnClickListener {


    private Button buttonComplete;
    private ClearEditText editPwd;
    private ClearEditText editPwdConfirm;
    private SwitchView swithchView;
    /**
     * SMS code read from the host activity; only the register request sends it.
     */
    private String code;
    /**
     * Flow type from the host activity; "register" picks registration and every other value picks
     * the reset request.
     */
    private String type;

    /**
     * Finds the views inside parentView, sends the complete button to onClick, and lets the switch
     * change how both password fields display.
     */
    private void assignViews() {
        buttonComplete = (Button) parentView.findViewById(R.id.button_complete);
        editPwd = (ClearEditText) parentView.findViewById(R.id.edit_pwd);
        editPwdConfirm = (ClearEditText) parentView.findViewById(R.id.edit_pwd_confirm);
        swithchView = (SwitchView) parentView.findViewById(R.id.swithch_view);

        buttonComplete.setOnClickListener(this);
        swithchView.setOnToggleChanged(new SwitchView.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Both fields always change together. TYPE_CLASS_TEXT is OR'd in because a
                // variation flag alone names no input class.
                if (on) {
                    editPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    editPwdConfirm.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    editPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    editPwdConfirm.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
            }
        });
    }

    public PasswordFragment() {
    }

    @Contract(" -> !null")
    public static PasswordFragment newInstance() {
        return new PasswordFragment();
    }

    @Override
    public void finishCreateView(Bundle state) {
        assignViews();
        // The cast means this fragment must be hosted by RegisterAndForgetPasswordActivity, or a
        // ClassCastException is thrown here.
        type = ((RegisterAndForgetPasswordActivity) getActivity()).getType();
        code = ((RegisterAndForgetPasswordActivity) getActivity()).getCode();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_change_password;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_complete:
                // The checks run in order and stop at the first failure. For example,
                // "12345"/"123456" fails the first length check, while "123456"/"123457" passes
                // both lengths and fails the equality check.
                if (editPwd.getText().length() < 6) {
                    ToastUtil.show(mContext, "密码最小6位数");
                    return;
                } else if (editPwdConfirm.getText().length() < 6) {
                    ToastUtil.show(mContext, "重复密码最小6位数");
                    return;
                } else if (!editPwd.getText().toString().equals(editPwdConfirm.getText().toString())) {
                    ToastUtil.show(mContext, "密码与重复密码不一致");
                    return;
                } else if (!editPwd.getText().toString().equals(editPwdConfirm.getText().toString())) {
                    return;

                }
                // type must be non-null here, because equals is called on it. "alterPsw" and any
                // unknown value both end in changetPassword.
                if (type.equals("register")) {
                    refisterPassword();
                } else if (type.equals("alterPsw")) {
                    changetPassword();
                } else {
                    changetPassword();
                }
                break;
        }
    }


    private void refisterPassword() {
        // params is a shared inherited map, so it is cleared first to keep keys from an earlier
        // request out of this one.
        params.clear();
        params.put("mobile", ((RegisterAndForgetPasswordActivity) getActivity()).getMobile());
        params.put("code", code);
        params.put("password", editPwd.getText().toString());
        params.put("login_from", "yjkapp");
        // The dialog opens before the request, and both the success and the error callback close
        // it.
        mDialog.showDialog();
        // Hyphens are stripped from the pseudo ID before it is sent as machine_id.
        params.put("machine_id", Installation.getUniquePsuedoID().replace("-", ""));
        // Reads the channel from shared preferences, falling back to the unknown_source string
        // resource.
        params.put("channel", SPUtil.get(mContext, "channel", getString(R.string.unknown_source)));
        // bindToLifecycle ties the request to this fragment's lifecycle, and the subscription is
        // also collected in compositeSubscription.
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("register", params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseBean>() {
                    @Override
                    public void call(ResponseBean responseBeanT) {
                        mDialog.dimissDialog();
                        // Only "200" and "400" are handled. Any other status closes the dialog and
                        // does nothing else.
                        if ("200".equals(responseBeanT.getStatus())) {
                            ToastUtil.show(mContext, "注册成功");
                            // The returned user is stored under the "user" key with SPUtil and set
                            // on the app before goBack is posted.
                            User user = gson.fromJson(responseBeanT.getData(), User.class);
                            SPUtil.setObject(mContext, "user", user);
                            BuildingMaterialApp.getInstance().setUser(user, true);
                            RxBus.get().post("goBack", "true");
                            L.d(responseBeanT.getData() + "");
                        } else if ("400".equals(responseBeanT.getStatus())) {
                            ToastUtil.show(mContext, responseBeanT.getMessage());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mDialog.dimissDialog();
                        ToastUtil.show(mContext, "请求失败,请检查网络状态");
                    }
                }));
    }

    private void changetPassword() {
        // The reset request sends only mobile, password and login_from: it has no code and shows
        // no dialog.
        params.clear();
        params.put("mobile", ((RegisterAndForgetPasswordActivity) getActivity()).getMobile());
        params.put("password", editPwd.getText().toString());
        params.put("login_from", "yjkapp");
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("reset_password", params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseBean>() {
                    @Override
                    public void call(ResponseBean responseBeanT) {
                        if ("200".equals(responseBeanT.getStatus())) {
                            ToastUtil.show(mContext, "修改成功");
                            // Unlike registration, this path sets the user on the app but does not
                            // write it to SPUtil.
                            User user = gson.fromJson(responseBeanT.getData(), User.class);
                            BuildingMaterialApp.getInstance().setUser(user, true);
                            RxBus.get().post("goBack", "true");
                            L.d(responseBeanT.getData() + "");
                        } else if ("400".equals(responseBeanT.getStatus())) {
                            // Every "400" shows the same fixed message rather than the server's
                            // message.
                            ToastUtil.show(mContext, "你输入的密码与原密码一致，请修改");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failure here only shows a toast, since no dialog was opened.
                        ToastUtil.show(mContext, "请求失败,请检查网络状态");
                    }
                }));
    }

}
