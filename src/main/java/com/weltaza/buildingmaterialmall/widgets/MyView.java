/*
 * A view that draws one line of text centred in its bounds. It paints the text twice at the same
 * spot, first grey and then green, with complementary alphas, so setAlpha cross-fades between the
 * two colours. init reads the text and size from XML attributes, onMeasure works out the centre
 * position, and onDraw uses both.
 */
package com.weltaza.buildingmaterialmall.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.weltaza.buildingmaterialmall.R;

public class MyView extends View {
    private String mText;
    private float mTextSize;
    private int mAlpha;
    private int yText;
    private int xText;
    private Rect mTextBounds;
    private Paint mTextPaint;

    public MyView(Context context) {
        this(context, null);
    }

    public MyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MyView);
        int count = attributes.getIndexCount();
        for (int i = 0; i < count; i++) {
            int id = attributes.getIndex(i);
            switch (id) {
                case 0:
                    this.mText = attributes.getString(id);
                    break;
                case 1:
                    this.mTextSize = attributes.getDimension(id, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
                    break;
            }
        }

        this.mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(mTextSize);
        this.mTextBounds = new Rect();
        // The bounds are measured only once, here. mText must come from the layout, because
        // length() is called on it at this point.
        mTextPaint.getTextBounds(mText, 0, mText.length(), mTextBounds);
        this.mTextPaint.setTextSize(mTextSize);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        xText = width / 2 - mTextBounds.width() / 2;
        // The bounds' top is negative above the baseline. With height 100, top -20 and bottom 4,
        // the baseline lands at 50 - (-16)/2 = 58, which centres the glyph box vertically.
        yText = height / 2 - (mTextBounds.bottom + mTextBounds.top) / 2;
    }

    protected void onDraw(Canvas canvas) {
        drawText(canvas);
    }

    private void drawText(Canvas canvas) {
        // setAlpha right after each setColor overrides the colour's alpha byte, so the two passes
        // always sum to 255 opacity.
        mTextPaint.setColor(0x333333);
        mTextPaint.setAlpha(255 - mAlpha);
        canvas.drawText(mText, xText, yText, mTextPaint);

        mTextPaint.setColor(0x00C04F);
        mTextPaint.setAlpha(mAlpha);
        canvas.drawText(mText, xText, yText, mTextPaint);
    }

    public void setAlpha(float alpha) {
        // Maps 0..1 onto 0..255, rounding up. For example, 0.5 gives 128, so grey is drawn at 127
        // and green at 128. This replaces View.setAlpha without calling super, so the view's own
        // alpha property stays unchanged.
        this.mAlpha = (int) Math.ceil(alpha * 255);
        invalidate();
    }

}
