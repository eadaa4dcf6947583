/* Stand-in for the unserved AutoLayout library (com.zhy.autolayout): a plain FrameLayout without screen scaling, only the members the app calls. */
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Children get FrameLayout.LayoutParams, not the library's own kind.
 */
public class AutoFrameLayout extends FrameLayout {

    public AutoFrameLayout(Context context) {
        super(context);
    }

    public AutoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
