/* Stand-in for the unserved SmartRefreshLayout library (com.scwang, 1.0.x API): told when a refresh starts, only the members the app calls. */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
