/*
 * A bottom-style dialog verifies a phone number by having the user send a generated six-digit code
 * from their own SMS app. It also draws a refreshable image captcha. Opening the SMS app sets a
 * flag, and the next onResume turns that flag into a 60-second countdown. Every five seconds the
 * countdown asks the listener to check the number and code. Dismissing the dialog cancels the
 * countdown.
 */
package com.weltaza.buildingmaterialmall.app.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.module.ClearEditText;
import com.weltaza.buildingmaterialmall.utils.CreateCode;
import com.weltaza.swissgearlibrary.utils.DensityUtil;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.weltaza.swissgearlibrary.utils.Validator;

import java.util.Random;

/**
 * 验证码Dialog
 */

public class MessageCodeDialog extends DialogFragment implements View.OnClickListener {
    private AppCompatButton mBtnSendMessage;
    private TextView tv_login_notice;
    private TextView tvCode;
    private View mDivider;
    private boolean sendCode = false;
    private EditText etMobile;
    private String mobile;
    private CountDownTimer timer;
    private CreateCode createCode;//验证码
    private ImageButton img_code;//验证码背景
    private int code;
    private View view;
    private MessageCodeChangeListener messageCodeChangeListener;
    private Dialog dialog;
    private ClearEditText edit_text_native_code;//验证码输入框
    private String imgCode;//验证码图片的自定义编码
    private String nativeCode = "";//图片验证码编码

    /**
     * Passes the number through the fragment arguments so it is still there after the framework
     * re-creates the fragment; initView reads it back.
     */
    public static MessageCodeDialog newInstance(Context context, String mobile) {
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);

        return (MessageCodeDialog) Fragment.instantiate(context, MessageCodeDialog.class.getName(), bundle);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_message_code);
        dialog.setCanceledOnTouchOutside(false);
        // Must come after setContentView, because every lookup in initView goes through
        // dialog.findViewById.
        initView();
        return dialog;
    }

    public void initView() {
        edit_text_native_code = (ClearEditText) dialog.findViewById(R.id.edit_text_native_code);
        img_code = (ImageButton) dialog.findViewById(R.id.img_code);
        createCode = new CreateCode(DensityUtil.dp2px(getActivity(), 68), DensityUtil.dp2px(getActivity(), 23),
                DensityUtil.sp2px(getActivity(), 14), DensityUtil.dp2px(getActivity(), 12),
                DensityUtil.dp2px(getActivity(), 12),
                DensityUtil.dp2px(getActivity(), 15),
                DensityUtil.dp2px(getActivity(), 7));

        // getCode is read straight after createRandomBitmap so nativeCode holds the text drawn in
        // the image now on screen; the click on img_code repeats the same pair.
        img_code.setImageBitmap(createCode.createRandomBitmap());
        img_code.setOnClickListener(this);
        nativeCode = createCode.getCode();

        tvCode = (TextView) dialog.findViewById(R.id.tv_code);
        mBtnSendMessage = (AppCompatButton) dialog.findViewById(R.id.btn_send_message);
        mBtnSendMessage.setOnClickListener(this);
        etMobile = (EditText) dialog.findViewById(R.id.et_mobile);
        if (getArguments() != null) {
            mobile = getArguments().getString("mobile");
        }
        etMobile.setText(mobile);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_login_notice = (TextView) dialog.findViewById(R.id.tv_login_notice);

        tv_login_notice.setText(Constant.LOGIN_NOTICE);

        Random random = new Random();
        // nextInt(899999) returns 0 to 899998, so code ranges from 100000 to 999998 and always has
        // six digits. It is drawn once per dialog and shown to the user.
        code = random.nextInt(899999) + 100000;
        tvCode.setText("系统验证码: " + code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_code://点击图片
                img_code.setImageBitmap(createCode.createRandomBitmap());//更新验证码
                nativeCode = createCode.getCode();
                break;
            case R.id.btn_send_message:
                sendMessage();
                break;
        }
    }

    /**
     * Only an empty field or a failed Validator.isMobile check stops the flow. Otherwise the SMS
     * app opens with the body "YJK-" plus the code, and sendCode records that the countdown should
     * start when the user comes back.
     */
    private void sendMessage() {
        mobile = etMobile.getText().toString();
        if (mobile.length() <= 0) {
            ToastUtil.show(getActivity(), "手机号不能为空");
        } else {
            if (Validator.isMobile(mobile)) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + "106900000000000"));
                intent.putExtra("sms_body", "YJK-" + code);
                getActivity().startActivity(intent);
                sendCode = true;
            } else {
                ToastUtil.show(getActivity(), "手机号格式不正确");
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        L.d("验证码弹窗", "onDismiss");
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared so later resumes do not restart the countdown. The number field is
        // locked so the number being checked cannot change while polling.
        if (sendCode) {
            VerifyUtils();
            sendCode = false;
            etMobile.setFocusable(false);
        }
        L.d("验证码弹窗", "onResume");

    }

    /**
     * Runs for 60 seconds with one tick per second. Whenever the whole seconds left leave
     * remainder 1 when divided by 5 (56, 51, … 6, 1), the listener gets the entered number and the
     * code as text. At 1 second the user sees "验证失败" and the number field becomes editable again.
     * onFinish makes the button clickable again.
     */
    private void VerifyUtils() {

        //获取验证码计时代码
        timer = new CountDownTimer(1000 * 60, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                mBtnSendMessage.setClickable(false);
                mBtnSendMessage.setText("重新发送(" + millisUntilFinished / 1000 + ")");
                mBtnSendMessage.setBackgroundResource(R.drawable.bg_identify_code_press);

                if ((millisUntilFinished / 1000) % 5 == 1) {

                    L.d("请求验证", (millisUntilFinished / 1000) % 5 + "");
                    if (messageCodeChangeListener != null) {
                        messageCodeChangeListener.messageCodeVerify(mobile, code + "");
                    }
                }
                if (millisUntilFinished / 1000 == 1) {
                    ToastUtil.show(getActivity(), "验证失败");
                    etMobile.setFocusable(true);

                }
            }

            @Override
            public void onFinish() {
                mBtnSendMessage.setText("重新发送");
                mBtnSendMessage.setClickable(true);
                mBtnSendMessage.setBackgroundResource(R.drawable.bg_login_button);
            }
        }.start();
    }

    /**
     * Without a listener the countdown still runs but no check is ever requested.
     */
    public void setMessageCodeChangeListener(MessageCodeChangeListener messageCodeChangeListener) {
        this.messageCodeChangeListener = messageCodeChangeListener;
    }

    /**
     * Called repeatedly during the countdown with the number and the six-digit code as text.
     */
    public interface MessageCodeChangeListener {
        void messageCodeVerify(String mobile, String code);
    }
}
