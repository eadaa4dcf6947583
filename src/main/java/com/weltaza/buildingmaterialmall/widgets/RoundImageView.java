/*
 * An ImageView that crops its image to fill its bounds and clips everything it draws to a rounded
 * rectangle with a 5 dp corner radius.
 */
package com.weltaza.buildingmaterialmall.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.weltaza.swissgearlibrary.utils.DensityUtil;

/**
 * 圆角图片: 把内容裁成圆角矩形 (专家问答列表里的配图)
 */
public class RoundImageView extends AppCompatImageView {
    // 圆角半径 (dp)
    private static final int RADIUS_DP = 5;

    /**
     * Path and rect are reused on every draw to avoid allocating per frame.
     */
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float radius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        radius = DensityUtil.dp2px(context, RADIUS_DP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // Rebuilt from the current size each time, so the clip follows any resize.
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        // Restoring the saved state removes the clip for whatever the canvas draws after this
        // view.
        canvas.restoreToCount(save);
    }
}
