/*
 * Shows a dialog with a generated picture code and an input box, and calls the subclass's match
 * once the user types the matching code. CreateCode draws a random bitmap and exposes its code.
 * nativeCode is reloaded after every new bitmap, so the picture and the expected code stay paired.
 * The dialog watches its own input and checks it when the text reaches four characters. A match
 * closes the dialog and calls match; a mismatch shows a toast, draws a new code and clears the
 * input.
 */
package com.weltaza.buildingmaterialmall.app.login;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.module.ClearEditText;
import com.weltaza.buildingmaterialmall.utils.CreateCode;
import com.weltaza.swissgearlibrary.utils.DensityUtil;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

/**
 * 图形验证码
 */

 public abstract class ImgCodeDialog extends Dialog implements TextWatcher {
    private ClearEditText edit_text_native_code;
    private ImageButton img_code;
    // 验证码验证
    private String imgCode;
    // 生成的图形验证码
    private String nativeCode ="";
    private Context context;
    private CreateCode createCode;

    public ImgCodeDialog(final Context context) {
        super(context, R.style.MyDialogStyles);
        setContentView(R.layout.dialog_img_code);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // Side padding of 20dp together with the MATCH_PARENT width leaves a margin between the
        // dialog content and the screen edges.
        window.getDecorView().setPadding(DensityUtil.dp2px(context, 20), 0, DensityUtil.dp2px(context, 20), 0);
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        img_code = (ImageButton) findViewById(R.id.img_code);
        edit_text_native_code = (ClearEditText) findViewById(R.id.edit_text_native_code);
        edit_text_native_code.addTextChangedListener(this);
        // All sizes are converted from dp or sp to pixels for the current screen density before
        // the generator is built.
        createCode = new CreateCode(DensityUtil.dp2px(context,70), DensityUtil.dp2px(context,33), DensityUtil.sp2px(context,22),DensityUtil.dp2px(context,9), DensityUtil.dp2px(context,13), DensityUtil.dp2px(context,20), DensityUtil.dp2px(context,7));
        img_code.setImageBitmap(createCode.createRandomBitmap());
        // getCode is read after createRandomBitmap, so it returns the code of the bitmap just
        // drawn.
        nativeCode = createCode.getCode();
        img_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the picture draws a fresh code and updates nativeCode in the same order
                // as on start.
                img_code.setImageBitmap(createCode.createRandomBitmap());
                nativeCode = createCode.getCode();
            }
        });

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only a length of exactly four triggers a check; shorter or longer input is ignored.
        // Example: typing "aB3x" against a code "AB3X" matches, because the comparison ignores
        // case.
        switch (s.toString().length()) {
            case 4:
                imgCode = edit_text_native_code.getText().toString().trim();
                if (!imgCode.equalsIgnoreCase(nativeCode)) {
                    ToastUtil.show(context, "图形验证码不正确");
                    img_code.setImageBitmap(createCode.createRandomBitmap());
                    nativeCode = createCode.getCode();
                    // Clearing the input fires afterTextChanged again with length 0, which falls
                    // through the switch without effect.
                    edit_text_native_code.setText("");
                } else {
                    // The dialog closes before match runs, so the subclass acts with the dialog
                    // already gone.
                    dismiss();
                    match();
                }
                break;
        }

    }
    /**
     * Called only after a successful four-character match; subclasses put the follow-up action
     * here.
     */
    public abstract void match();
}
