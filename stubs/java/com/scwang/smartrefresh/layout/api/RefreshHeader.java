/* Stand-in for the unserved SmartRefreshLayout library (com.scwang, 1.0.x API): a header view shown above the content while it is pulled down or refreshing. */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshHeader {

    /** The view shown above the content. */
    View getView();

    /** Called on every state change of the layout that holds the header. */
    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
