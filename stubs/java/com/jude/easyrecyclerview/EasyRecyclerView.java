/* Stand-in for the unserved EasyRecyclerView library (com.jude): a FrameLayout holding a RecyclerView and a loading progress view, only the members the app calls. */
package com.jude.easyrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

/**
 * {@link #setAdapterWithProgress} shows the progress view while a RecyclerArrayAdapter is still
 * empty, and the list as soon as the adapter's data changes.
 */
public class EasyRecyclerView extends FrameLayout {

    private final RecyclerView mRecycler;
    private final ProgressBar mProgress;

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecycler = new RecyclerView(context);
        addView(mRecycler, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
        addView(mProgress, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        mRecycler.setLayoutManager(manager);
    }

    public void setAdapterWithProgress(RecyclerView.Adapter adapter) {
        mRecycler.setAdapter(adapter);
        // Any data change shows the list, even one that leaves the adapter empty. The library's
        // observer shows its empty view in that case, if one is set.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                showRecycler();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                showRecycler();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                showRecycler();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                showRecycler();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                showRecycler();
            }
        });
        if (adapter instanceof RecyclerArrayAdapter && ((RecyclerArrayAdapter) adapter).getCount() == 0) {
            mProgress.setVisibility(VISIBLE);
            mRecycler.setVisibility(INVISIBLE);
        } else {
            showRecycler();
        }
    }

    /** Shows the list and hides the progress view. */
    public void showRecycler() {
        mProgress.setVisibility(GONE);
        mRecycler.setVisibility(VISIBLE);
    }
}
