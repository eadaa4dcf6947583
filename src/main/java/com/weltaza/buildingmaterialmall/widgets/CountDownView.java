/*
 * A text view that counts down from five in one-second steps, using a Runnable posted on its own
 * message queue. start resets the count and posts the first tick. Each tick decrements, updates
 * the label and reposts itself until the count reaches zero, then calls onFinishCount. stop and
 * detaching from the window remove the pending tick, so no callback fires afterwards.
 */
package com.weltaza.buildingmaterialmall.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.swissgearlibrary.utils.DensityUtil;

/**
 * 启动页的跳过按钮: 显示 "跳过 N", 每秒减一, 到 0 时回调 onFinishCount
 */
public class CountDownView extends AppCompatTextView {
    // 倒计时秒数
    private static final int COUNT_SECONDS = 5;

    private CountDownTimerListener listener;
    private int remaining;

    /**
     * Trace: start shows 5, the ticks at 1–4 s show 4, 3, 2 and 1, and the tick at 5 s reaches 0.
     * It then finishes without showing 0 or reposting.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            if (remaining <= 0) {
                if (listener != null) {
                    listener.onFinishCount();
                }
            } else {
                showRemaining();
                postDelayed(this, 1000);
            }
        }
    };

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundResource(R.drawable.count_down_view_bg);
        int h = DensityUtil.dp2px(context, 12);
        int v = DensityUtil.dp2px(context, 4);
        setPadding(h, v, h, v);
        remaining = COUNT_SECONDS;
        // The full count is shown before start is called, so the label is filled as soon as the
        // view appears.
        showRemaining();
    }

    public void setCountDownTimerListener(CountDownTimerListener listener) {
        this.listener = listener;
    }

    /**
     * 从头开始倒计时(正在计时的会重新开始)
     */
    public void start() {
        // Removing any pending tick first keeps two chains from running at once, which would count
        // down twice as fast.
        removeCallbacks(tick);
        remaining = COUNT_SECONDS;
        showRemaining();
        if (listener != null) {
            listener.onStartCount();
        }
        postDelayed(tick, 1000);
    }

    public void stop() {
        removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    private void showRemaining() {
        setText(getContext().getString(R.string.count_down_view_text, remaining));
    }

    public interface CountDownTimerListener {
        void onStartCount();

        void onFinishCount();
    }
}
