/*
 * Shows a title-less dialog with the decoration fund amount passed to the constructor. The message
 * is built once when the dialog is created. The dialog closes when its button or the area outside
 * it is tapped.
 */
package com.weltaza.buildingmaterialmall.app.decoration.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;

/**
 * 整装报价结果页打开时的提示: 本次报价可得的装修基金金额, 点"知道了"或外部关闭
 */
public class DecorateFundsDialog extends Dialog {

    /**
     * @param decorateFunds 装修基金金额(报价结果的 decorate_funds)
     */
    public DecorateFundsDialog(Context context, String decorateFunds) {
        super(context, R.style.dialog_style);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_decorate_funds);
        setCanceledOnTouchOutside(true);
        TextView tvFunds = (TextView) findViewById(R.id.tv_decorate_funds);
        // The amount goes in exactly as given, with no formatting. For "500" the text reads
        // 恭喜您获得500元装修基金.
        tvFunds.setText("恭喜您获得" + decorateFunds + "元装修基金");
        findViewById(R.id.btn_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
