package com.weltaza.swissgearlibrary.widgets.refreshLayout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * SmartRefreshLayout 用的下拉头部：状态文字和刷新中的转圈；状态变化时通知
 * {@link OnStateChangeListener}，页面据此隐藏/显示自己的标题栏。
 */
public class CustomRefreshHeader extends LinearLayout implements RefreshHeader {

    /**
     * 头部状态变化监听
     */
    public interface OnStateChangeListener {
        void onStateChange(RefreshState state);
    }

    private final ProgressBar progressBar;
    private final TextView textView;
    private OnStateChangeListener onStateChangeListener;

    public CustomRefreshHeader(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (60 * density));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(View.GONE);
        addView(progressBar);

        textView = new TextView(context);
        textView.setTextColor(Color.GRAY);
        textView.setTextSize(14);
        textView.setPadding((int) (8 * density), 0, 0, 0);
        textView.setText("下拉刷新");
        addView(textView);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.onStateChangeListener = listener;
    }

    /**
     * 头部自身的View
     */
    @Override
    public View getView() {
        return this;
    }

    /**
     * 刷新布局的状态变化：更新文字并通知监听
     */
    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case ReleaseToRefresh:
                progressBar.setVisibility(View.GONE);
                textView.setText("释放立即刷新");
                break;
            case Refreshing:
                progressBar.setVisibility(View.VISIBLE);
                textView.setText("正在刷新...");
                break;
            default:
                progressBar.setVisibility(View.GONE);
                textView.setText("下拉刷新");
                break;
        }
        if (onStateChangeListener != null) {
            onStateChangeListener.onStateChange(newState);
        }
    }
}
