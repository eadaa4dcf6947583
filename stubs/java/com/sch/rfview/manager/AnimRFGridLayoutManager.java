/* Stand-in for the unserved AnimRFRecyclerView library (com.sch.rfview): the grid layout manager for AnimRFRecyclerView (its header and footer views span the whole row), only the members the app calls. */
package com.sch.rfview.manager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class AnimRFGridLayoutManager extends GridLayoutManager {

    public AnimRFGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
