/*
 * First step of the register or forget-password flow: it checks the typed mobile number locally,
 * then asks the server with "check_register" whether the number is already registered. To move to
 * the next step it posts a ForgetPasswordEntity with showIndex 1 on the RxBus "showFragment"
 * topic. What a status means depends on the host activity's flow type: for "register", "200" lets
 * the flow continue, while for any other type "400" does, meaning the number already exists.
 */
package com.weltaza.buildingmaterialmall.app.login.register_forget_password_fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.login.RegisterAndForgetPasswordActivity;
import com.weltaza.buildingmaterialmall.module.ClearEditText;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.base.BaseFragment;
import com.weltaza.swissgearlibrary.rxbus.RxBus;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.weltaza.swissgearlibrary.utils.Validator;

import org.jetbrains.annotations.Contract;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 填写手机号
 * A simple {@link Fragment} subclass.
 * Use the {@link PhoneFragemt#newInstance} factory method to
 * create an instance of this fragment.
 */
@Deprecated
public class PhoneFragemt extends BaseFragment implements View.OnClickListener {


    private ClearEditText editTextMobile;
    private Button buttonNext;
    /**
     * Created once in assignViews and reused, so each successful check overwrites its mobile,
     * index and show flag.
     */
    private ForgetPasswordEntity passwordEntity;
    private String mobile;
    private String type;

    private void assignViews() {
        editTextMobile = (ClearEditText) parentView.findViewById(R.id.edit_text_mobile);
        buttonNext = (Button) parentView.findViewById(R.id.button_next);
        passwordEntity = new ForgetPasswordEntity();
        buttonNext.setOnClickListener(this);
    }

    public PhoneFragemt() {

    }

    @Contract(" -> !null")
    public static PhoneFragemt newInstance() {
        return new PhoneFragemt();
    }

    @Override
    public void finishCreateView(Bundle state) {
        assignViews();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_forget_password_phone;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_next:
                // The typed text is kept in mobile, and Validator.isMobile must accept it before
                // any request is made.
                mobile = editTextMobile.getText().toString();
                if (Validator.isMobile(mobile)) {
                    PhoneVerify(mobile);
                } else {
                    ToastUtil.show(mContext, "请输入正确的手机格式");
                }

                break;
        }
    }


    /**
     * Reuses the inherited params map, clearing it so only the mobile key is sent.
     */
    public void PhoneVerify(String phone) {
        params.clear();
        params.put("mobile", phone);
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("check_register", params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseBean>() {
                    @Override
                    public void call(ResponseBean responseBeanT) {
                        // type is read when the response arrives rather than at creation, so the
                        // host activity must return a non-null value by then.
                        type = ((RegisterAndForgetPasswordActivity) getActivity()).getType();
                        if (type.equals("register")) {

                            // Register flow: "400" shows the server's message, and "200" means the
                            // number is free, so the flow advances.
                            if ("400".equals(responseBeanT.getStatus())) {
                                ToastUtil.show(mContext, responseBeanT.getMessage() + "");
                            } else if ("200".equals(responseBeanT.getStatus())) {
                                // The mobile posted onward is read from the field again when the
                                // response arrives, not taken from the phone argument.
                                passwordEntity.setMobile(editTextMobile.getText().toString());
                                passwordEntity.setShowIndex(1);
                                passwordEntity.setShow(true);
                                RxBus.get().post("showFragment", passwordEntity);
                            }
                        } else {
                            // Any other flow reverses the meaning: "400" means the number is
                            // registered and the flow advances, while "200" reports that it is not
                            // registered.
                            if ("400".equals(responseBeanT.getStatus())) {
                                passwordEntity.setMobile(editTextMobile.getText().toString());
                                passwordEntity.setShowIndex(1);
                                passwordEntity.setShow(true);
                                RxBus.get().post("showFragment", passwordEntity);
                            } else if ("200".equals(responseBeanT.getStatus())) {
                                ToastUtil.show(mContext, "手机号未注册");
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A network or parsing error only shows a toast, and the flow stays on
                        // this step.
                        ToastUtil.show(mContext, "请检查网络状态,稍后再试。");
                    }
                }));
    }
}
