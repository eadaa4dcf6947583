/*
 * Adds a negative button to the SweetAlertDialog builder; everything else is inherited.
 */
package com.weltaza.buildingmaterialmall.widgets;

import android.app.Dialog;
import android.content.Context;

import com.weltaza.buildingmaterialmall.R;

/**
 * 带"确定"和"取消"两个按钮的 {@link SweetAlertDialog}。
 */
public class SweetAlertDialog2 {

    /**
     * Extends the base interface, so these listeners can also be given to setPositiveButton.
     */
    public interface OnDialogClickListener extends SweetAlertDialog.OnDialogClickListener {
    }

    public static class Builder extends SweetAlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        public Builder setNegativeButton(String text, OnDialogClickListener listener) {
            // Same click rule as the positive button: the listener gets BUTTON_NEGATIVE, then the
            // dialog is dismissed.
            setButton(R.id.btn_sweet_negative, text, listener, Dialog.BUTTON_NEGATIVE);
            return this;
        }
    }
}
