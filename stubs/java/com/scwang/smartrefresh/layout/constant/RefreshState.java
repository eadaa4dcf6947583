/* Stand-in for the unserved SmartRefreshLayout library (com.scwang, 1.0.x API): the states a refresh layout passes through, only the members the app uses. */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    PullToUpLoad,
    PullDownCanceled,
    PullUpCanceled,
    ReleaseToRefresh,
    ReleaseToLoad,
    Refreshing,
    Loading
}
