/* Stand-in for the unserved Baidu map SDK: a marker image, either a resource id or a snapshot of a view (whose texts are kept
 * for tests in getViewText()); only the members the app calls. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;
    private final String viewText;
    private boolean recycled;

    BitmapDescriptor(int resourceId, Bitmap bitmap, String viewText) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
        this.viewText = viewText;
    }

    /** The drawable resource it was made from (fromResource), else 0. */
    public int getResourceId() {
        return resourceId;
    }

    /** The texts the view showed when it was snapshotted (fromView), else null. */
    public String getViewText() {
        return viewText;
    }

    public boolean isRecycled() {
        return recycled;
    }

    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        recycled = true;
    }
}
