/*
 * Wraps a Dialog built from a fixed layout with a title, a message and buttons. The Builder
 * creates the dialog at once, and every setter writes straight to it, so settings apply
 * immediately rather than at show(). A button appears only once setButton configures it. Its click
 * first calls the OnDialogClickListener with the dialog and the pressed button, then always
 * dismisses.
 */
package com.weltaza.buildingmaterialmall.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;

/**
 * 提示对话框(标题、内容、确定按钮)，由 Builder 设置后 show()。
 * 按钮点击先回调 OnDialogClickListener，再关闭对话框。
 */
public class SweetAlertDialog {

    public interface OnDialogClickListener {
        /**
         * @param which 点击的按钮: {@link Dialog#BUTTON_POSITIVE} 或 {@link Dialog#BUTTON_NEGATIVE}
         */
        void onClick(Dialog dialog, int which);
    }

    public static class Builder {
        /**
         * Protected so subclass builders can add buttons to the same dialog through setButton.
         */
        protected final Dialog dialog;
        private final TextView tvTitle;
        private final TextView tvMessage;

        public Builder(Context context) {
            dialog = new Dialog(context, R.style.dialog_style);
            // Requested before setContentView, since a window feature must be set before content
            // is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_sweet_alert);
            tvTitle = (TextView) dialog.findViewById(R.id.tv_sweet_title);
            tvMessage = (TextView) dialog.findViewById(R.id.tv_sweet_message);
        }

        public Builder setTitle(String title) {
            tvTitle.setText(title);
            return this;
        }

        public Builder setMessage(String message) {
            tvMessage.setText(message);
            return this;
        }

        /**
         * 返回键能否关闭
         */
        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        /**
         * 点击对话框外能否关闭
         */
        public Builder setCancelableoutSide(boolean cancelable) {
            dialog.setCanceledOnTouchOutside(cancelable);
            return this;
        }

        public Builder setPositiveButton(String text, OnDialogClickListener listener) {
            setButton(R.id.btn_sweet_positive, text, listener, Dialog.BUTTON_POSITIVE);
            return this;
        }

        protected void setButton(int id, String text, final OnDialogClickListener listener, final int which) {
            Button button = (Button) dialog.findViewById(id);
            // Because visibility is set here, a button that is never configured keeps whatever
            // visibility the layout gives it.
            button.setVisibility(View.VISIBLE);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    // Runs after the listener, so the listener still sees a showing dialog; a null
                    // listener just closes it.
                    dialog.dismiss();
                }
            });
        }

        public void show() {
            dialog.show();
        }

        public boolean isShow() {
            return dialog.isShowing();
        }

        public void dismiss() {
            dialog.dismiss();
        }
    }
}
