/*
 * Shows a full-window dialog holding the given rejection reason, closed by tapping outside it or
 * its close text.
 */
package com.weltaza.buildingmaterialmall.widgets.inteface;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;

/**
 * 说明：积分订单被驳回的原因弹窗（点击关闭）
 */
public class IntergationReasonDialog extends Dialog {

    public IntergationReasonDialog(Context context, String reason) {
        super(context, R.style.fullWindowDialogStyle);
        setContentView(R.layout.dialog_intergation_reason);
        setCanceledOnTouchOutside(true);
        // findViewById only finds views once setContentView has inflated the layout, so these
        // lookups must stay after it.
        TextView tv_reason = (TextView) findViewById(R.id.tv_intergation_reason);
        tv_reason.setText(reason);
        findViewById(R.id.tv_intergation_reason_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
