/*
 * Static helpers that turn dp arguments into pixels with DensityUtil and apply them to a view's
 * margins, padding or size.
 */
package com.weltaza.buildingmaterialmall.utils;

import android.view.View;
import android.view.ViewGroup;

import com.weltaza.swissgearlibrary.utils.DensityUtil;

/**
 * 代码里调整控件的外边距、内边距和大小, 参数都是 dp
 */
public class ControlSpacingUtil {

    /**
     * 设置外边距(控件的 LayoutParams 须为 MarginLayoutParams)
     */
    public static void setControlMarign(View view, int left, int top, int right, int bottom) {
        // The cast throws ClassCastException when the parent gives the view plain LayoutParams.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.setMargins(DensityUtil.dp2px(view.getContext(), left), DensityUtil.dp2px(view.getContext(), top),
                DensityUtil.dp2px(view.getContext(), right), DensityUtil.dp2px(view.getContext(), bottom));
        // Setting the params again makes the view lay out anew with the new margins.
        view.setLayoutParams(lp);
    }

    /**
     * 设置内边距
     */
    public static void setControlPadding(View view, int left, int top, int right, int bottom) {
        // Padding is applied to the view directly; LayoutParams are not touched.
        view.setPadding(DensityUtil.dp2px(view.getContext(), left), DensityUtil.dp2px(view.getContext(), top),
                DensityUtil.dp2px(view.getContext(), right), DensityUtil.dp2px(view.getContext(), bottom));
    }

    /**
     * 设置宽高, 传 0 的一边保持不变(如 setControlSize(view, 0, 31) 只改高度)
     */
    public static void setControlSize(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only positive values are applied, so 0 and the negative MATCH_PARENT and WRAP_CONTENT
        // constants leave that side as it was. Neither mode can be set through this method.
        if (width > 0) {
            lp.width = DensityUtil.dp2px(view.getContext(), width);
        }
        if (height > 0) {
            lp.height = DensityUtil.dp2px(view.getContext(), height);
        }
        view.setLayoutParams(lp);
    }
}
