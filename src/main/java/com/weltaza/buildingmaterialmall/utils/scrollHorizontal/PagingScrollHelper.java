/*
 * Attaches a PagerSnapHelper so a fling settles on one item. Whenever scrolling goes idle, it asks
 * that snap helper which item it settled on and reports a change. setUpRecycleView must be called
 * first, because notifyPage reads the stored view and compares the result with currentPage.
 */
package com.weltaza.buildingmaterialmall.utils.scrollHorizontal;

import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 让横向RecyclerView按页滚动(一次一整页), 停下时把当前页下标交给 onPageChangeListener
 */
public class PagingScrollHelper {

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private RecyclerView recyclerView;
    private onPageChangeListener listener;
    /**
     * Starts at 0, so settling on the first item reports nothing. The first callback comes when
     * another page is reached.
     */
    private int currentPage = 0;

    public PagingScrollHelper() {
    }

    public void setUpRecycleView(RecyclerView recycleView) {
        this.recyclerView = recycleView;
        snapHelper.attachToRecyclerView(recycleView);
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Only the idle state counts, so pages passed during drags and settle
                    // animations are not reported.
                    notifyPage();
                }
            }
        });
    }

    public void setOnPageChangeListener(onPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 停止滚动后对齐的那一页; 页码变化时才回调
     */
    private void notifyPage() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View snapView = snapHelper.findSnapView(layoutManager);
        if (snapView == null) {
            return;
        }
        // The adapter position of the snapped item is used as the page index.
        int page = layoutManager.getPosition(snapView);
        if (page != currentPage) {
            currentPage = page;
            if (listener != null) {
                listener.onPageChange(page);
            }
        }
    }

    public interface onPageChangeListener {
        void onPageChange(int index);
    }
}
