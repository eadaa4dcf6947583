/*
 * Base popup that inflates a subclass layout into a full-size window, which closes when touched
 * outside and dims the host activity while shown. Dimming is applied in showAsDropDown and undone
 * in dismiss, by changing the alpha in the activity window's attributes.
 */
package com.weltaza.swissgearlibrary.base;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * PopupWindow基类
 * <p>
 * 构造时加载子类给出的布局作为内容, 宽高都铺满, 可获得焦点, 点外部关闭。
 * setIsAlpha(true)(默认)时弹出期间把所在Activity的窗口调暗, 关闭时恢复。
 */
public abstract class BasePopupWindow extends PopupWindow {
    // 调暗时窗口的透明度
    private static final float DIM_ALPHA = 0.5f;

    protected Activity activity;
    private boolean isAlpha = true;

    public BasePopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        // inItContentViewId runs inside the constructor, before subclass fields are initialised,
        // so it must not depend on subclass state.
        View contentView = LayoutInflater.from(activity).inflate(inItContentViewId(), null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // PopupWindow needs a background drawable for outside touches to dismiss it on older
        // Android versions; transparent adds no visible colour.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 内容布局id
     */
    protected abstract @LayoutRes
    int inItContentViewId();

    /**
     * 弹出时是否调暗背后的窗口
     */
    public void setIsAlpha(boolean isAlpha) {
        this.isAlpha = isAlpha;
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        // Only showAsDropDown is overridden, so the other show methods display the popup without
        // dimming.
        if (isAlpha) {
            setWindowAlpha(DIM_ALPHA);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (isAlpha) {
            // 1f restores full opacity once the popup is gone.
            setWindowAlpha(1f);
        }
    }

    private void setWindowAlpha(float alpha) {
        // Alters the activity window's attributes object and then applies it through
        // setAttributes.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
