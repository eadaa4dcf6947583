/*
 * Builds the loading dialog in code. A rounded translucent-black vertical block holds a spinner
 * and a fixed message, and the window background is cleared so only the block shows. showDialog
 * and dimissDialog only act when the showing state would change.
 */
package com.weltaza.swissgearlibrary.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带文字的加载中对话框：居中的圆角深色块，转圈和一行提示文字。点外面不会关闭。
 */
public class ShapeLoadingDialogMessage extends Dialog {
    private static final String DEFAULT_MESSAGE = "加载中...";

    public ShapeLoadingDialogMessage(Context context) {
        super(context);
        // Must come before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);

        float density = context.getResources().getDisplayMetrics().density;
        // 20dp in pixels, e.g. 60px at density 3; the text's top gap is half of that.
        int padding = (int) (20 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // The CC alpha byte is 204 of 255, so the block is mostly opaque black.
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(8 * density);
        content.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        content.addView(progressBar);

        TextView messageView = new TextView(context);
        // The text is always DEFAULT_MESSAGE in this class.
        messageView.setText(DEFAULT_MESSAGE);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(14);
        messageView.setPadding(0, padding / 2, 0, 0);
        content.addView(messageView);

        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            // Without this the default window background would show around the rounded block.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static ShapeLoadingDialogMessage newInstance(Context context) {
        return new ShapeLoadingDialogMessage(context);
    }

    /**
     * 显示(已显示时不重复显示)
     */
    public void showDialog() {
        // Skips show when already showing.
        if (!isShowing()) {
            show();
        }
    }

    /**
     * 关闭(未显示时什么也不做)
     */
    public void dimissDialog() {
        // Skips dismiss when not showing.
        if (isShowing()) {
            dismiss();
        }
    }
}
