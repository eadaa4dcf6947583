/*
 * A horizontal row of five star ImageViews built in the constructor. Tapping star n calls
 * setStar(n, true), which lights stars 0..n-1 and animates star n-1, then reports n to the
 * OnRatingListener. The view's own clickable flag decides whether taps are honoured. setStar
 * itself ignores that flag, so code can still set a score on a display-only bar.
 */
package com.weltaza.buildingmaterialmall.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weltaza.buildingmaterialmall.R;

/**
 * 五星评分条: 点击第 n 颗星即评 n 分并回调 OnRatingListener;
 * setClickable(false) 后只显示, 不能再改分。
 */
public class RatingBarView extends LinearLayout {
    // 星星数量
    private static final int STAR_COUNT = 5;

    private OnRatingListener onRatingListener;
    private int starCount;

    public RatingBarView(Context context) {
        this(context, null);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // 默认可以评分
        setClickable(true);
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            star.setImageResource(R.mipmap.star);
            // Copied to a final local so each listener keeps its own 1-based score: the first star
            // reports 1, the fifth 5.
            final int count = i + 1;
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stars are separate children, so setClickable(false) on the layout does
                    // not stop their clicks; this check is what makes the bar read-only.
                    if (!isClickable()) {
                        return;
                    }
                    setStar(count, true);
                    if (onRatingListener != null) {
                        onRatingListener.onRating(RatingBarView.this, count);
                    }
                }
            });
            addView(star, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 点亮前 count 颗星
     *
     * @param count     分数 0..5
     * @param animation 是否给最后点亮的星一个放大动画
     */
    public void setStar(int count, boolean animation) {
        // Out-of-range scores are clamped: setStar(7, ...) lights all five, setStar(-2, ...)
        // lights none and skips the animation.
        starCount = Math.max(0, Math.min(count, STAR_COUNT));
        for (int i = 0; i < STAR_COUNT; i++) {
            // Assumes the first five children are the stars added in the constructor; any other
            // child added to this layout would break the cast.
            ImageView star = (ImageView) getChildAt(i);
            star.setImageResource(i < starCount ? R.mipmap.star2 : R.mipmap.star);
        }
        if (animation && starCount > 0) {
            ScaleAnimation scale = new ScaleAnimation(0.6f, 1f, 0.6f, 1f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scale.setDuration(200);
            getChildAt(starCount - 1).startAnimation(scale);
        }
    }

    public void setOnRatingListener(OnRatingListener onRatingListener) {
        this.onRatingListener = onRatingListener;
    }

    public interface OnRatingListener {
        /**
         * @param object      评分条本身
         * @param ratingCount 选中的星数
         */
        void onRating(Object object, int ratingCount);
    }
}
