/*
 * Item decoration that reserves a space-pixel gap below each item, and also to the right when type
 * is 1. It paints those gaps in one color. getItemOffsets makes room for the lines and onDraw
 * paints into that room, so both must use the same rule for type.
 */
package com.weltaza.buildingmaterialmall.app.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表/网格的分隔线: 每个条目右边和下边留出 space 像素, 用 color 画出来。
 * type 为 1 时画网格线(右边和下边), 其它值只画每行下边的横线。
 */
public class RecyclerSpace extends RecyclerView.ItemDecoration {
    private final int space;
    private final int type;
    private final Paint paint = new Paint();

    /**
     * @param space 线宽(px)
     * @param color 线的颜色
     * @param type  1 网格线, 其它 只画横线
     */
    public RecyclerSpace(int space, int color, int type) {
        this.space = space;
        this.type = type;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With space 2 and type 1, each item gets 2 px on the right and 2 px below. Any other type
        // gets only the 2 px below.
        outRect.set(0, 0, type == 1 ? space : 0, space);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only visible children are drawn. The decoration runs again on every scroll frame.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - lp.leftMargin;
            // When type is 1, the bottom line is extended across the right gap, so the corner
            // where the lines meet is filled.
            int right = child.getRight() + lp.rightMargin + (type == 1 ? space : 0);
            int top = child.getTop() - lp.topMargin;
            int bottom = child.getBottom() + lp.bottomMargin;
            // 下边的横线
            c.drawRect(left, bottom, right, bottom + space, paint);
            if (type == 1) {
                // 右边的竖线
                c.drawRect(child.getRight() + lp.rightMargin, top, right, bottom, paint);
            }
        }
    }
}
