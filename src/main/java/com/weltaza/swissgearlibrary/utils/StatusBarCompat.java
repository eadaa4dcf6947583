/*
 * Makes the status bar see-through so content can draw under it, and can push one view down by the
 * bar's height.
 */
package com.weltaza.swissgearlibrary.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具类
 */
public class StatusBarCompat {

    private StatusBarCompat() {
    }

    /**
     * 透明状态栏，页面内容(如头部图片)延伸到状态栏下面。
     *
     * @param statusBarAlpha  状态栏黑色遮罩的透明度 0-255
     * @param needOffsetView  需要向下让出状态栏高度的View，可为null
     */
    public static void setTranslucentForImageView(Activity activity, int statusBarAlpha, View needOffsetView) {
        // Before KitKat nothing changes, not even the offset view.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lollipop and later: drop the translucent flag, draw the bar background, and lay the
            // content out under the bar.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Black with the given alpha: 0 is fully clear and 255 is opaque black.
            window.setStatusBarColor(Color.argb(statusBarAlpha, 0, 0, 0));
        } else {
            // On KitKat the system translucent bar is used and statusBarAlpha has no effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (needOffsetView != null) {
            ViewGroup.LayoutParams lp = needOffsetView.getLayoutParams();
            // Only views whose layout params have margins are offset.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                // The bar height is added, not set, so calling this twice on the same view shifts
                // it twice.
                mlp.topMargin += getStatusBarHeight(activity);
                needOffsetView.setLayoutParams(mlp);
            }
        }
    }

    private static int getStatusBarHeight(Activity activity) {
        // Reads the platform dimen by name and gives 0 when it is not present.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
