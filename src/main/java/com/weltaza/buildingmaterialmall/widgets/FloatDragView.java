/*
 * Adds an image button to the bottom-right corner of a relative layout that the user can drag
 * anywhere inside its parent. Dragging moves the view by translation, so its layout position stays
 * at the corner, and movement starts only past the system touch slop. A touch that never becomes a
 * drag goes through normal handling, so the click listener fires. A finished drag consumes the up
 * event, so no click fires.
 */
package com.weltaza.buildingmaterialmall.widgets;

import android.app.Activity;
import android.support.v7.widget.AppCompatImageView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.zhy.autolayout.AutoRelativeLayout;

/**
 * 悬浮在页面右下角、可用手指拖动的图片按钮(如领红包); 轻点(没有拖动)时回调点击监听
 */
public class FloatDragView extends AppCompatImageView {
    // 距右边和底边的初始距离 (px)
    private static final int MARGIN = 40;

    /**
     * The distance in pixels a finger must move before a touch counts as a drag.
     */
    private final int touchSlop;
    private float downRawX, downRawY;
    private float downX, downY;
    private boolean dragging;

    /**
     * Private, so the view is built only through addFloatDragView.
     */
    private FloatDragView(Activity activity) {
        super(activity);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    /**
     * 在 parent 的右下角加一个可拖动的图片按钮
     *
     * @param activity  所在页面
     * @param parent    放按钮的根布局
     * @param mipmapRes 按钮图片
     * @param listener  轻点时的回调
     */
    public static void addFloatDragView(Activity activity, AutoRelativeLayout parent, int mipmapRes,
                                        View.OnClickListener listener) {
        FloatDragView view = new FloatDragView(activity);
        view.setImageResource(mipmapRes);
        view.setOnClickListener(listener);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.rightMargin = MARGIN;
        lp.bottomMargin = MARGIN;
        parent.addView(view, lp);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View parent = (View) getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // Keeping the current translation lets a new drag continue from where the last one
                // left the view.
                downX = getTranslationX();
                downY = getTranslationY();
                dragging = false;
                // DOWN falls through to the base handler, which claims the gesture for this
                // clickable view so MOVE and UP keep arriving.
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (!dragging && Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    break;
                }
                dragging = true;
                // 不拖出父布局
                float minX = -getLeft(), maxX = parent.getWidth() - getRight();
                float minY = -getTop(), maxY = parent.getHeight() - getBottom();
                setTranslationX(Math.max(minX, Math.min(maxX, downX + dx)));
                setTranslationY(Math.max(minY, Math.min(maxY, downY + dy)));
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    // Consuming UP skips the base handler, so a drag is not also taken as a click.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
