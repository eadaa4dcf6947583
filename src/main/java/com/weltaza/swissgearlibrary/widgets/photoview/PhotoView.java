/*
 * Zoomable ImageView built from three matrices. baseMatrix fits the image into the view and is
 * rebuilt on a new image or size change. suppMatrix holds the user's zoom and pan from the gesture
 * detectors. drawMatrix is base followed by supp and is what gets drawn. Every change goes through
 * applyMatrix, which pushes the image back inside the view before drawing.
 */
package com.weltaza.swissgearlibrary.widgets.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片: 图片先完整显示在中间, 双指缩放(1 到 3 倍)、放大后拖动、双击在 1 倍和 2 倍间切换。
 * 未放大时的点击交给普通的点击监听。
 */
public class PhotoView extends ImageView {

    private static final float MAX_SCALE = 3f;

    /**
     * Fit-and-center transform, recomputed by updateBaseMatrix.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * User zoom and pan; its X scale is the value getScale reports.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Reused result of base then supp, passed to setImageMatrix.
     */
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setImageMatrix only takes effect in MATRIX scale type.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamped to 1..3. Example: at scale 2.5 a pinch factor of 1.5 would give 3.75, so
                // target is 3 and the applied factor is 1.2.
                float target = Math.max(1f, Math.min(MAX_SCALE, getScale() * detector.getScaleFactor()));
                float factor = target / getScale();
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScale() > 1f) {
                    // Scroll distances are old minus new position, so they are negated to move the
                    // image with the finger. When not zoomed, false leaves the scroll unhandled.
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Only confirmed single taps become clicks, so the first tap of a double tap does
                // not fire the click listener.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getScale() > 1f) {
                    // Any zoom above 1 returns to the fitted view.
                    suppMatrix.reset();
                } else {
                    // Zooms 2x around the tap point; applyMatrix then corrects the edges.
                    suppMatrix.postScale(2f, 2f, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }
        });
    }

    /** 当前放大倍数(1 为完整显示) */
    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Reads only the X scale, which matches the overall zoom because every scale here is
        // uniform with no rotation.
        return values[Matrix.MSCALE_X];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so pinch and scroll/tap detection run side by side.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getScale() > 1f && getParent() != null) {
            // 放大后由自己拖动, 不让外层列表翻页
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // 点击由 onSingleTapConfirmed 发出
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (suppMatrix == null) {
            // 父类构造期间调用, 字段尚未初始化; 布局时 setFrame 会再计算
            return;
        }
        // A new image always starts unzoomed.
        suppMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        if (changed) {
            // Fit is recomputed only when the frame actually changed.
            updateBaseMatrix();
        }
        return changed;
    }

    /** 把图片等比缩放到完整显示并居中 */
    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        baseMatrix.reset();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Zero view size or a drawable without intrinsic size leaves baseMatrix as identity.
        if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER keeps aspect ratio, e.g. a 1000x500 image in a 500x500 view scales 0.5 to
            // 500x250 with top at 125.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** 限制拖动范围, 使放大的图片不离开视图 */
    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d != null) {
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
            // The image bounds after both matrices, used to find how far it sits out of place.
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float dx = 0;
            float dy = 0;
            int w = getWidth();
            int h = getHeight();
            if (rect.width() <= w) {
                // A smaller-than-view axis is centered. A larger one has any gap at an edge
                // closed, e.g. width 1000 in a 500 view with left 20 gives dx -20.
                dx = (w - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < w) {
                dx = w - rect.right;
            }
            if (rect.height() <= h) {
                dy = (h - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < h) {
                dy = h - rect.bottom;
            }
            // The correction goes into suppMatrix so the next gesture starts from the bounded
            // position, and drawMatrix is then rebuilt with it.
            suppMatrix.postTranslate(dx, dy);
            drawMatrix.set(baseMatrix);
            drawMatrix.postConcat(suppMatrix);
        } else {
            drawMatrix.reset();
        }
        setImageMatrix(drawMatrix);
    }
}
