/*
 * Builds a confirm/cancel dialog from a fixed layout: the constructor looks up the hint, title,
 * cancel and confirm views once, and each setter writes to one of them and returns the dialog, so
 * calls can be chained before show(). Clicks go only to the listeners the caller installs, and
 * only setDefultCancelListener dismisses by itself. A custom cancel or confirm listener must call
 * dismiss() itself if the dialog should close.
 */
package com.weltaza.buildingmaterialmall.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;

/**
 * 提示对话框: 顶部"提示"字样、一句标题, 以及取消和确定两个按钮。
 * 设置方法都返回自身, 可以链式调用, 最后 show()。
 */
public class HintDialog extends android.app.Dialog {

    private TextView tvHint;
    private TextView tvTitle;
    private TextView tvCancel;
    private TextView tvConfirm;

    public HintDialog(@NonNull Context context) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.dialog_hint);
        tvHint = (TextView) findViewById(R.id.tv_hint_dialog_hint);
        tvTitle = (TextView) findViewById(R.id.tv_hint_dialog_title);
        tvCancel = (TextView) findViewById(R.id.tv_hint_dialog_cancel);
        tvConfirm = (TextView) findViewById(R.id.tv_hint_dialog_confirm);
        // Touching outside the dialog closes it even when no cancel listener has been set.
        setCanceledOnTouchOutside(true);
    }

    /**
     * 顶部"提示"字样的显示状态(View.VISIBLE / View.GONE)
     */
    public HintDialog setHintDialogHintStatus(int visibility) {
        tvHint.setVisibility(visibility);
        return this;
    }

    public HintDialog setTitleText(String title) {
        tvTitle.setText(title);
        return this;
    }

    /**
     * 取消按钮: 只关闭对话框
     */
    public HintDialog setDefultCancelListener() {
        tvCancel.setText(R.string.shopping_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return this;
    }

    public HintDialog setCancelListener(String text, View.OnClickListener listener) {
        tvCancel.setText(text);
        tvCancel.setOnClickListener(listener);
        return this;
    }

    public HintDialog setConfirmListener(View.OnClickListener listener) {
        tvConfirm.setOnClickListener(listener);
        return this;
    }

    /**
     * Sets the button text, then reuses the one-argument overload so both paths install the
     * listener the same way.
     */
    public HintDialog setConfirmListener(String text, View.OnClickListener listener) {
        tvConfirm.setText(text);
        return setConfirmListener(listener);
    }
}
