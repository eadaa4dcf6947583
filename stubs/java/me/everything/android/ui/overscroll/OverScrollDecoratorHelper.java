/* Stand-in for the unserved overscroll-decor library (me.everything): vertical over-scroll (drag past an edge, spring back) on a ScrollView or RecyclerView, only the members the app calls. */
package me.everything.android.ui.overscroll;

import android.support.v7.widget.RecyclerView;
import android.widget.ScrollView;

public class OverScrollDecoratorHelper {

    public static final int ORIENTATION_VERTICAL = 0;

    /** Adds the vertical over-scroll effect to a ScrollView. */
    public static IOverScrollDecor setUpOverScroll(ScrollView scrollView) {
        return new VerticalOverScrollDecor(scrollView);
    }

    /** Adds the over-scroll effect to a RecyclerView; only the vertical orientation is used. */
    public static IOverScrollDecor setUpOverScroll(RecyclerView recyclerView, int orientation) {
        // Orientation is ignored, always vertical; the library also handles
        // ORIENTATION_HORIZONTAL.
        return new VerticalOverScrollDecor(recyclerView);
    }
}
