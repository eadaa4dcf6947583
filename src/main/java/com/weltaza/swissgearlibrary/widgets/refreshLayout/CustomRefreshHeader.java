/*
 * Adapts MyRefreshHeader to the SmartRefreshLayout header API, with the header itself as its view.
 * Each RefreshState change is mapped onto one of the parent's text states and then passed
 * unchanged to an optional listener.
 */
package com.weltaza.swissgearlibrary.widgets.refreshLayout;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * SmartRefreshLayout 用的下拉头部：与 {@link MyRefreshHeader} 相同的状态文字和转圈；状态变化时通知
 * {@link OnStateChangeListener}，页面据此隐藏/显示自己的标题栏。
 */
public class CustomRefreshHeader extends MyRefreshHeader implements RefreshHeader {

    /**
     * 头部状态变化监听
     */
    public interface OnStateChangeListener {
        void onStateChange(RefreshState state);
    }

    private OnStateChangeListener onStateChangeListener;

    public CustomRefreshHeader(Context context) {
        super(context);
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
        // Only ReleaseToRefresh and Refreshing get their own text; every other state, finishing
        // ones included, shows the pull text, so STATE_COMPLETE is never set here.
        switch (newState) {
            case ReleaseToRefresh:
                setState(STATE_RELEASE);
                break;
            case Refreshing:
                setState(STATE_REFRESHING);
                break;
            default:
                setState(STATE_PULL);
                break;
        }
        // The listener gets the raw newState after the text has already been updated; with no
        // listener set, the change only updates the header.
        if (onStateChangeListener != null) {
            onStateChangeListener.onStateChange(newState);
        }
    }
}
