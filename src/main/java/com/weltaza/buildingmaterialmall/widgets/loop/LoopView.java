/*
 * Draws a wheel of LoopViewDemo names on a canvas rather than with child views. All position state
 * is the float offset: row i sits at the centre plus i*itemHeight minus offset, so
 * offset/itemHeight rounded is the selected row. Drags and flings all go through scrollByPixels,
 * and settle snaps to a whole row when a touch or fling ends. In loop mode, row indices wrap with
 * mod; otherwise clampOffset keeps offset between the first and last item.
 */
package com.weltaza.buildingmaterialmall.widgets.loop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.weltaza.buildingmaterialmall.entity.LoopViewDemo;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: 竖直滚动的一列条目(LoopViewDemo 的名称), 中间一行为选中项。
 * 默认首尾相接循环滚动, setNotLoop() 后停在两端。松手后对齐到最近的一行。
 */
public class LoopView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private final List<LoopViewDemo> items = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private final OverScroller scroller;

    private boolean loop = true;
    private float itemHeight;
    // 滚动的距离(像素), 0 时第 0 项在中间
    private float offset;
    /**
     * Last OverScroller y seen by computeScroll; each fling starts at 0, so the difference from
     * the current y is the distance to scroll this frame.
     */
    private int lastFlingY;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(Color.parseColor("#333333"));
        centerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#dddddd"));
        setTextSize(16);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops any running fling so the finger takes over at once.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollByPixels(distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastFlingY = 0;
                // Runs in scroller coordinates from 0 with effectively no bounds; velocity is
                // negated so an upward fling raises offset, the same way onScroll's positive
                // distanceY does.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // 点中上下的条目时滚到该条目
                int rows = Math.round((e.getY() - getHeight() / 2f) / itemHeight);
                // Example with height 220 and itemHeight 44: a tap at y 200 gives rows =
                // round(90/44) = 2, so the row two below the middle becomes selected.
                if (rows != 0) {
                    setCurrentPosition(getSelectedItem() + rows);
                }
                return true;
            }
        });
    }

    /**
     * 文字大小(sp)
     */
    public void setTextSize(float size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        textPaint.setTextSize(px);
        centerPaint.setTextSize(px);
        // Rows are 2.2 times the text size; this changes the measured height, hence requestLayout.
        itemHeight = px * 2.2f;
        requestLayout();
        invalidate();
    }

    public void setItems(List<LoopViewDemo> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        offset = 0;
        invalidate();
    }

    /**
     * 不循环: 滚到第一项或最后一项即停
     */
    public void setNotLoop() {
        loop = false;
        // Clamped at once, since while looping offset may have been negative or past the last
        // item.
        clampOffset();
        invalidate();
    }

    /**
     * 把第 position 项滚到中间(超出范围时取两端)
     */
    public void setCurrentPosition(int position) {
        scroller.forceFinished(true);
        if (items.isEmpty()) {
            offset = 0;
        } else if (loop) {
            // Example with five items: position -1 wraps to 4 and position 7 wraps to 2.
            offset = mod(position, items.size()) * itemHeight;
        } else {
            offset = Math.max(0, Math.min(position, items.size() - 1)) * itemHeight;
        }
        invalidate();
    }

    /**
     * 中间一行的下标, 没有条目时为 0
     */
    public int getSelectedItem() {
        if (items.isEmpty()) {
            return 0;
        }
        // Example with itemHeight 44: offset 130 rounds to row 3. While looping, offset can be
        // negative or past the end, so the index is wrapped.
        int index = Math.round(offset / itemHeight);
        return loop ? mod(index, items.size()) : Math.max(0, Math.min(index, items.size() - 1));
    }

    private void scrollByPixels(float dy) {
        offset += dy;
        clampOffset();
        invalidate();
    }

    private void clampOffset() {
        if (!loop) {
            float max = Math.max(0, items.size() - 1) * itemHeight;
            offset = Math.max(0, Math.min(offset, max));
        }
    }

    /** 对齐到最近的一行 */
    private void settle() {
        // Rounds offset to the nearest row boundary; in loop mode it is left unwrapped, as drawing
        // and getSelectedItem apply mod themselves.
        offset = Math.round(offset / itemHeight) * itemHeight;
        clampOffset();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps parent scroll containers from taking over the drag once this view receives it.
        getParent().requestDisallowInterceptTouchEvent(true);
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A fling started by this ACTION_UP leaves the scroller running, so settling is left to
        // computeScroll when the fling ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            settle();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        // Feeds only the change since the last frame into scrollByPixels, so in non-looping mode
        // each step is clamped and the wheel stops at an end.
        if (!scroller.isFinished() && scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            scrollByPixels(y - lastFlingY);
            lastFlingY = y;
            if (scroller.isFinished()) {
                settle();
            } else {
                postInvalidateOnAnimation();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        if (items.isEmpty()) {
            return;
        }
        // Draws one extra row beyond each edge so partly visible rows appear while scrolling.
        // Example: offset 130 and itemHeight 44 give first = 2-2-1 = -1 and last = 6.
        int first = (int) Math.floor(offset / itemHeight) - VISIBLE_ITEMS / 2 - 1;
        int last = first + VISIBLE_ITEMS + 2;
        for (int i = first; i <= last; i++) {
            int index = i;
            if (loop) {
                index = mod(i, items.size());
            } else if (i < 0 || i >= items.size()) {
                continue;
            }
            // y is the vertical centre of row i; the row within half a row of the middle uses the
            // centre paint.
            float y = centerY + i * itemHeight - offset;
            boolean center = Math.abs(y - centerY) < itemHeight / 2;
            Paint paint = center ? centerPaint : textPaint;
            // Shifting by half of ascent plus descent centres the text vertically on y.
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(items.get(index).getName(), centerX, baseline, paint);
        }
    }

    private static int mod(int a, int n) {
        // Java's % keeps the sign of a, so n is added back: mod(-1, 5) = 4.
        return ((a % n) + n) % n;
    }
}
