/*
 * A full-screen dialog whose one text view closes it. Closing it by that view, by a touch outside
 * or by any other means fires the dismiss listener, which announces the close on RxBus to the
 * screen named by type.
 */
package com.weltaza.buildingmaterialmall.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.swissgearlibrary.rxbus.RxBus;

/**
 * 说明：对自己的评价弹窗
 */
public class MyEvaluateDialog extends Dialog {

    private final TextView tv_myevaluate_dialog;

    public MyEvaluateDialog(Context context, final String type) {
        super(context, R.style.fullWindowDialogStyle);
        this.setContentView(R.layout.dialog_myevaluate);
        this.setCanceledOnTouchOutside(true);
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only "out" and "me" post an event, with an empty string as payload. Any other
                // type, null included, closes without posting anything.
                if ("out".equals(type)) {
                    RxBus.get().post("OutEvaluateActivity.dismiss", "");
                }
                if ("me".equals(type)) {
                    RxBus.get().post("MyEvaluateActivity.dismiss", "");
                }
            }
        });

        tv_myevaluate_dialog = (TextView) this.findViewById(R.id.tv_myevaluate_dialog);
        tv_myevaluate_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        MyEvaluateDialog.this.dismiss();
            }
        });
    }
}
