/*
 * Callback receiving ObservableScrollView's new and previous scroll offsets.
 */
package com.weltaza.buildingmaterialmall.widgets;

public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
