/*
 * Builds a centred horizontal row at least 60dp tall, holding a small spinner and a grey status
 * text. setState picks the text for one of four states and shows the spinner only while
 * refreshing. RefreshLayout and CustomRefreshHeader drive it through the package-private state
 * codes and setState.
 */
package com.weltaza.swissgearlibrary.widgets.refreshLayout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * {@link RefreshLayout} 的下拉头部：一行状态文字，刷新中时前面显示转圈。
 */
public class MyRefreshHeader extends LinearLayout {
    /**
     * Package-private codes passed to setState; any value other than 1, 2 or 3 falls through to
     * the pull text.
     */
    static final int STATE_PULL = 0;
    static final int STATE_RELEASE = 1;
    static final int STATE_REFRESHING = 2;
    static final int STATE_COMPLETE = 3;

    private final ProgressBar progressBar;
    private final TextView textView;

    public MyRefreshHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 60dp converted to pixels by the screen density, the same height RefreshLayout uses as
        // its trigger distance before this header is measured.
        int height = (int) (60 * context.getResources().getDisplayMetrics().density);
        setMinimumHeight(height);

        // Hidden until the refreshing state, so the row normally shows only text.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        addView(progressBar);

        textView = new TextView(context);
        textView.setTextColor(Color.GRAY);
        textView.setTextSize(14);
        // 8dp of left padding keeps the text apart from the spinner when the spinner is visible.
        textView.setPadding((int) (8 * context.getResources().getDisplayMetrics().density), 0, 0, 0);
        addView(textView);
        // Sets the pull text and hides the spinner, so the header is complete before any state
        // change arrives.
        setState(STATE_PULL);
    }

    /**
     * 由 RefreshLayout 在状态变化时调用
     */
    void setState(int state) {
        switch (state) {
            case STATE_RELEASE:
                progressBar.setVisibility(View.GONE);
                textView.setText("释放立即刷新");
                break;
            case STATE_REFRESHING:
                progressBar.setVisibility(View.VISIBLE);
                textView.setText("正在刷新...");
                break;
            case STATE_COMPLETE:
                progressBar.setVisibility(View.GONE);
                textView.setText("刷新完成");
                break;
            default:
                progressBar.setVisibility(View.GONE);
                textView.setText("下拉刷新");
                break;
        }
    }
}
