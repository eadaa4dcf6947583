/*
 * Builds a title-less loading dialog in code, with a spinner above a label. The guards in
 * showDialog and dismissDialog make repeated calls harmless, and release ends the object's use.
 */
package com.weltaza.buildingmaterialmall.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框(上传、压缩图片、提交时显示)
 */
public class MyDialog {
    private Dialog dialog;

    public MyDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // 24dp converted to pixels, for example 48 px at density 2.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        text.setGravity(Gravity.CENTER);
        content.addView(text);
        dialog.setContentView(content);
        // Outside taps do not close it, but the back key still can, since cancelable keeps its
        // default.
        dialog.setCanceledOnTouchOutside(false);
    }

    public void showDialog() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 关闭并释放对话框, 之后不再使用本对象
     */
    public void release() {
        dismissDialog();
        // After this, showDialog and dismissDialog would dereference null, so the object must not
        // be used again.
        dialog = null;
    }
}
