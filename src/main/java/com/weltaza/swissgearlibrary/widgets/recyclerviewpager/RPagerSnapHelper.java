/*
 * Extends the pager snap helper so that each time an attached list stops scrolling, the page it
 * snapped to is reported once to a listener. attachToRecyclerView adds a scroll listener whose
 * idle state calls onPageSettled. That method asks findSnapView for the settled child and, for a
 * loop adapter, maps its position onto the middle copy. It then compares the result with
 * lastPosition, so the same page is never reported twice in a row.
 */
package com.weltaza.swissgearlibrary.widgets.recyclerviewpager;

import android.support.annotation.Nullable;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 一次翻一页的 SnapHelper, 每停到新的一页时通知 OnPageListener(列表中的位置)。
 * 列表是 RLoopRecyclerView 时, 停在两边的一份上会挪回中间一份的同一项再通知。
 */
public class RPagerSnapHelper extends PagerSnapHelper {

    private OnPageListener onPageListener;
    /**
     * Starts at NO_POSITION so the first settled page, even position 0, always differs and is
     * reported.
     */
    private int lastPosition = RecyclerView.NO_POSITION;

    public RPagerSnapHelper setOnPageListener(OnPageListener onPageListener) {
        this.onPageListener = onPageListener;
        return this;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView rv, int newState) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        onPageSettled(rv);
                    }
                }
            });
        }
    }

    private void onPageSettled(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // Null when the layout manager has no child to snap to, for example an empty list, so
        // nothing is reported.
        View snapView = findSnapView(layoutManager);
        if (snapView == null) {
            return;
        }
        int position = layoutManager.getPosition(snapView);
        if (recyclerView.getAdapter() instanceof RLoopRecyclerView.LoopAdapter) {
            int raw = ((RLoopRecyclerView.LoopAdapter) recyclerView.getAdapter()).getItemRawCount();
            if (raw > 0) {
                // The index within one copy plus raw lands in the second copy: with raw 5,
                // position 12 gives 12 % 5 = 2, so middle is 7, and position 7 maps to itself.
                int middle = raw + position % raw;
                if (middle != position) {
                    // Jumps without animation, and the listener then receives the middle position
                    // rather than the one the user stopped on.
                    recyclerView.scrollToPosition(middle);
                    position = middle;
                }
            }
        }
        if (position != lastPosition) {
            lastPosition = position;
            if (onPageListener != null) {
                onPageListener.onPageSelector(position);
            }
        }
    }

    public interface OnPageListener {
        void onPageSelector(int position);
    }
}
