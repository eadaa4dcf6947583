/* Stand-in for the unserved AnimRFRecyclerView library (com.sch.rfview): a RecyclerView with header and footer views, a header image that stretches when pulled, and a load-more listener, only the members the app calls. */
package com.sch.rfview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter given to {@link #setAdapter} is wrapped so that the header views come first and the
 * footer views last; {@link #getAdapter()} returns the wrapper. Footer views show only while a
 * load-more runs.
 * <p>
 * Pulling down at the top stretches the header image up to scaleRatio times its height and fades
 * it towards the minimum alpha; on release it springs back over the set duration. With refresh
 * enabled, a ring in the two colours shows the pull, and a release past half the stretch calls
 * {@link LoadDataListener#onRefresh()}. Scrolling to the last row calls
 * {@link LoadDataListener#onLoadMore()} once, until {@link #loadMoreComplate()}.
 */
public class AnimRFRecyclerView extends RecyclerView {

    public interface LoadDataListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_HEADER = -1000;
    private static final int TYPE_FOOTER = -2000;
    private static final float DRAG_RATIO = 0.5f;

    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFootViews = new ArrayList<>();
    private WrapAdapter mWrapAdapter;
    private LoadDataListener mLoadDataListener;
    private boolean mRefreshEnable = true;
    private boolean mLoadingMore;

    private ImageView mHeaderImage;
    private float mScaleRatio = 1.5f;
    private long mDurationMillis = 300;
    private float mMinAlpha = 1f;
    private int mRingColor = Color.LTGRAY;
    private int mArcColor = Color.GRAY;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float mLastY = -1;
    private boolean mZooming;
    private float mExtra;
    private int mImageHeight;
    private int mImageLayoutHeight;
    private ValueAnimator mSpringBack;

    public AnimRFRecyclerView(Context context) {
        this(context, null);
    }

    public AnimRFRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(3));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }
        });
    }

    // ---- header, footer and adapter ----

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void addFootView(View view) {
        view.setVisibility(mLoadingMore ? VISIBLE : GONE);
        mFootViews.add(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mWrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
        applySpanSizeLookup();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        applySpanSizeLookup();
    }

    /** Header and footer rows take the whole width of a grid. */
    private void applySpanSizeLookup() {
        if (!(getLayoutManager() instanceof GridLayoutManager)) {
            return;
        }
        final GridLayoutManager grid = (GridLayoutManager) getLayoutManager();
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mWrapAdapter != null && mWrapAdapter.isHeaderOrFooter(position) ? grid.getSpanCount() : 1;
            }
        });
    }

    // ---- settings ----

    /** How many times its own height the header image may stretch to. */
    public void setScaleRatio(float scaleRatio) {
        mScaleRatio = scaleRatio;
    }

    public void setHeaderImage(ImageView headerImage) {
        mHeaderImage = headerImage;
    }

    /** Colours of the refresh ring: its track and its progress arc. */
    public void setColor(int ringColor, int arcColor) {
        mRingColor = ringColor;
        mArcColor = arcColor;
    }

    /** How long the header image takes to spring back. */
    public void setHeaderImageDurationMillis(long durationMillis) {
        mDurationMillis = durationMillis;
    }

    /** The alpha the header image fades to at its full stretch. */
    public void setHeaderImageMinAlpha(float minAlpha) {
        mMinAlpha = minAlpha;
    }

    public void setLoadDataListener(LoadDataListener listener) {
        mLoadDataListener = listener;
    }

    /** Whether a pull on the header image calls onRefresh. */
    public void setRefreshEnable(boolean enable) {
        mRefreshEnable = enable;
    }

    /** Ends the running load-more, so the next scroll to the end starts another. */
    public void loadMoreComplate() {
        mLoadingMore = false;
        for (View footer : mFootViews) {
            footer.setVisibility(GONE);
        }
    }

    // ---- load more ----

    private void checkLoadMore() {
        if (mLoadDataListener == null || mLoadingMore || mWrapAdapter == null
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (last >= 0 && last >= mWrapAdapter.getItemCount() - 1 - mFootViews.size()) {
            mLoadingMore = true;
            for (View footer : mFootViews) {
                footer.setVisibility(VISIBLE);
            }
            mLoadDataListener.onLoadMore();
        }
    }

    // ---- header image stretch ----

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mHeaderImage == null) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY < 0) {
                    mLastY = e.getRawY();
                }
                float dy = e.getRawY() - mLastY;
                mLastY = e.getRawY();
                if (mZooming || (dy > 0 && !canScrollVertically(-1) && mHeaderImage.isShown())) {
                    if (!mZooming) {
                        startZoom();
                    }
                    setExtra(mExtra + dy * DRAG_RATIO);
                    if (mExtra <= 0) {
                        mZooming = false;
                        break;
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (mZooming) {
                    mZooming = false;
                    boolean refresh = mRefreshEnable && mExtra >= maxExtra() / 2;
                    springBack();
                    if (refresh && mLoadDataListener != null) {
                        mLoadDataListener.onRefresh();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    private void startZoom() {
        if (mSpringBack != null) {
            mSpringBack.cancel();
            mSpringBack = null;
        }
        if (mExtra == 0) {
            mImageHeight = mHeaderImage.getHeight();
            mImageLayoutHeight = mHeaderImage.getLayoutParams().height;
        }
        mZooming = true;
    }

    private float maxExtra() {
        return Math.max(0, mImageHeight * (mScaleRatio - 1));
    }

    private void setExtra(float extra) {
        mExtra = Math.max(0, Math.min(maxExtra(), extra));
        ViewGroup.LayoutParams lp = mHeaderImage.getLayoutParams();
        lp.height = mExtra == 0 ? mImageLayoutHeight : mImageHeight + (int) mExtra;
        mHeaderImage.setLayoutParams(lp);
        float progress = maxExtra() == 0 ? 0 : mExtra / maxExtra();
        mHeaderImage.setAlpha(1f - (1f - mMinAlpha) * progress);
        invalidate();
    }

    private void springBack() {
        mSpringBack = ValueAnimator.ofFloat(mExtra, 0f);
        mSpringBack.setDuration(mDurationMillis);
        mSpringBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setExtra((Float) animation.getAnimatedValue());
            }
        });
        mSpringBack.start();
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        if (mRefreshEnable && mExtra > 0 && maxExtra() > 0) {
            float radius = dp(12);
            float cx = getWidth() / 2f;
            float cy = dp(24);
            RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
            mPaint.setColor(mRingColor);
            c.drawOval(oval, mPaint);
            mPaint.setColor(mArcColor);
            c.drawArc(oval, -90, 360 * Math.min(1f, mExtra / (maxExtra() / 2)), false, mPaint);
        }
    }

    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // ---- the wrapping adapter ----

    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter mAdapter;

        WrapAdapter(Adapter adapter) {
            mAdapter = adapter;
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    notifyItemRangeChanged(positionStart + mHeaderViews.size(), itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart + mHeaderViews.size(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + mHeaderViews.size(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        boolean isHeaderOrFooter(int position) {
            return position < mHeaderViews.size() || position >= mHeaderViews.size() + mAdapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            return mHeaderViews.size() + mAdapter.getItemCount() + mFootViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < mHeaderViews.size()) {
                return TYPE_HEADER - position;
            }
            int footer = position - mHeaderViews.size() - mAdapter.getItemCount();
            if (footer >= 0) {
                return TYPE_FOOTER - footer;
            }
            return mAdapter.getItemViewType(position - mHeaderViews.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View fixed = null;
            if (viewType <= TYPE_HEADER && viewType > TYPE_FOOTER) {
                fixed = mHeaderViews.get(TYPE_HEADER - viewType);
            } else if (viewType <= TYPE_FOOTER) {
                fixed = mFootViews.get(TYPE_FOOTER - viewType);
            }
            if (fixed != null) {
                if (fixed.getParent() instanceof ViewGroup) {
                    ((ViewGroup) fixed.getParent()).removeView(fixed);
                }
                if (fixed.getLayoutParams() == null) {
                    fixed.setLayoutParams(new RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                return new ViewHolder(fixed) {
                };
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (isHeaderOrFooter(position)) {
                return;
            }
            mAdapter.onBindViewHolder(holder, position - mHeaderViews.size());
        }
    }
}
