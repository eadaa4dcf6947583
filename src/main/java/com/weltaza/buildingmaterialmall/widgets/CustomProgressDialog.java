/*
 * A dialog whose only content is an image with a frame-animation background, started on show and
 * stopped on dismiss.
 */
package com.weltaza.buildingmaterialmall.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.weltaza.buildingmaterialmall.R;

/**
 * 加载中对话框: 只显示一个帧动画(animation-list), 显示时播放, 关闭时停止
 */
public class CustomProgressDialog extends Dialog {
    private final ImageView mImageView;

    /**
     * @param animRes 帧动画资源, 如 R.drawable.anim_progressr
     */
    public CustomProgressDialog(Context context, int animRes) {
        super(context, R.style.CustomProgressDialogStyle);
        setContentView(R.layout.dialog_custom_progress);
        mImageView = (ImageView) findViewById(R.id.iv_custom_progress);
        // animRes must be an animation-list drawable, because show and dismiss cast the background
        // to AnimationDrawable.
        mImageView.setBackgroundResource(animRes);
    }

    @Override
    public void show() {
        // The animation is started after super.show, so it begins once the window is visible.
        super.show();
        ((AnimationDrawable) mImageView.getBackground()).start();
    }

    @Override
    public void dismiss() {
        ((AnimationDrawable) mImageView.getBackground()).stop();
        super.dismiss();
    }
}
