/*
 * Draws a rounded track with a white round thumb and flips between on and off on every click. A
 * click runs through onClick, which flips the flag, asks for a redraw and then tells the listener.
 * onDraw reads the same flag to pick the track color and which side the thumb sits on.
 */
package com.weltaza.buildingmaterialmall.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.weltaza.swissgearlibrary.utils.DensityUtil;

/**
 * 开关: 圆角底条上一个圆形滑块, 点击在开/关之间切换(开时底条为绿色、滑块在右), 并通知 OnToggleChanged
 */
public class SwitchView extends View implements View.OnClickListener {
    private static final int COLOR_ON = Color.parseColor("#42B678");
    private static final int COLOR_OFF = Color.parseColor("#DDDDDD");

    /**
     * Paint and track rect are reused on every draw, so onDraw allocates nothing.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean on = false;
    private OnToggleChanged onToggleChanged;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view listens to its own clicks, so any later setOnClickListener call on it replaces
        // the toggling.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        on = !on;
        invalidate();
        // The listener receives the value after the flip; with no listener set, the click only
        // redraws.
        if (onToggleChanged != null) {
            onToggleChanged.onToggle(on);
        }
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        this.onToggleChanged = onToggleChanged;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the 50x28 dp default unless the parent demands an exact size or caps
        // it lower.
        int width = resolveSize(DensityUtil.dp2px(getContext(), 50), widthMeasureSpec);
        int height = resolveSize(DensityUtil.dp2px(getContext(), 28), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The track is never wider than twice its height and is pinned to the right edge. For
        // example, a 300x84 px view with no padding gives h = 84, w = min(300, 168) = 168 and left
        // = 300 - 168 = 132.
        float w = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), h * 2);
        float left = getWidth() - getPaddingRight() - w;
        track.set(left, getPaddingTop(), left + w, getPaddingTop() + h);
        paint.setColor(on ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The thumb radius is 2 px less than half the track height, and its center sits h/2 in
        // from the end that matches the state.
        float r = h / 2 - 2;
        canvas.drawCircle(on ? track.right - h / 2 : track.left + h / 2, track.centerY(), r, paint);
    }

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }
}
