/* Stand-in for the ultraviewpager library (com.tmall; the served build is on androidx): a RelativeLayout holding a support ViewPager with looping auto-scroll, only the members the app calls. */
package com.tmall.ultraviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The pager's positions are the adapter's own. With the infinite loop on, moving on from the
 * last page (auto-scroll) goes back to the first.
 */
public class UltraViewPager extends RelativeLayout {

    /**
     * Only HORIZONTAL here; the library's ScrollMode also has VERTICAL.
     */
    public enum ScrollMode {
        HORIZONTAL
    }

    private final ViewPager viewPager;
    private boolean infiniteLoop;
    private int autoScrollInterval;
    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            scrollNextPage();
            if (autoScrollInterval > 0) {
                postDelayed(this, autoScrollInterval);
            }
        }
    };

    public UltraViewPager(Context context) {
        this(context, null);
    }

    public UltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    public void setOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }

    /** The pages always scroll horizontally. */
    public void setScrollMode(ScrollMode scrollMode) {
    }

    public void setInfiniteLoop(boolean enableLoop) {
        infiniteLoop = enableLoop;
    }

    /** Moves to the next page every intervalInMillis ms. */
    public void setAutoScroll(int intervalInMillis) {
        removeCallbacks(autoScrollTask);
        autoScrollInterval = intervalInMillis;
        if (intervalInMillis > 0) {
            postDelayed(autoScrollTask, intervalInMillis);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.setOnPageChangeListener(listener);
    }

    private void scrollNextPage() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        int next = viewPager.getCurrentItem() + 1;
        if (next >= adapter.getCount()) {
            if (!infiniteLoop) {
                return;
            }
            next = 0;
        }
        viewPager.setCurrentItem(next, true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrollInterval > 0) {
            removeCallbacks(autoScrollTask);
            postDelayed(autoScrollTask, autoScrollInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoScrollTask);
        super.onDetachedFromWindow();
    }
}
