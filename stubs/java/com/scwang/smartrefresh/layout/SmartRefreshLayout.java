/* Stand-in for the unserved SmartRefreshLayout library (com.scwang, 1.0.x API): a container of one content view that is pulled down to refresh and up to load more, calling the listeners, only the members the app calls. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * The first child that is not a {@link RefreshHeader} is the content. A child that is a
 * RefreshHeader becomes the header; without one a {@link ClassicsHeader} is used.
 * <p>
 * Pulling down while the content is at its top moves the content down by half the finger
 * distance with the header above it (PullDownToRefresh, then ReleaseToRefresh once the header is
 * fully shown); letting go there starts a refresh (Refreshing, {@link OnRefreshListener}),
 * otherwise it springs back (PullDownCanceled, None). Pulling up at the content's bottom works
 * the same way for load-more (PullToUpLoad, ReleaseToLoad, Loading, {@link OnLoadmoreListener}),
 * only while a load-more listener is set. finishRefresh / finishLoadmore end it (None).
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final float DRAG_RATIO = 0.5f;

    private RefreshHeader mRefreshHeader;
    private View mContent;
    private RefreshState mState = RefreshState.None;
    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;

    private final int mTouchSlop;
    private final int mDefaultHeaderHeight;
    private float mTouchY;
    private float mDragStartY;
    private boolean mDragging;
    private float mSpinner;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        setClipChildren(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && mRefreshHeader == null) {
                mRefreshHeader = (RefreshHeader) child;
                placeHeader(child);
            }
        }
        ensureHeader();
    }

    public SmartRefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mRefreshHeader != null) {
            removeView(mRefreshHeader.getView());
        }
        mRefreshHeader = header;
        View view = header.getView();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        placeHeader(view);
        return this;
    }

    @Override
    public RefreshHeader getRefreshHeader() {
        ensureHeader();
        return mRefreshHeader;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    /**
     * Like the library's (animated, so the refresh starts after the caller's code has run), the
     * refresh starts on the next turn of the main loop.
     */
    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None) {
            return false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (mState != RefreshState.None) {
                    return;
                }
                ensureHeader();
                moveSpinner(headerHeight());
                setState(RefreshState.PullDownToRefresh);
                setState(RefreshState.ReleaseToRefresh);
                startRefresh();
            }
        });
        return true;
    }

    @Override
    public boolean autoLoadmore() {
        if (mState != RefreshState.None) {
            return false;
        }
        // Unlike autoRefresh here, and unlike the library, which animates the footer into view
        // first, the load-more listener is called before this method returns.
        setState(RefreshState.PullToUpLoad);
        setState(RefreshState.ReleaseToLoad);
        startLoadmore();
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        if (mState == RefreshState.Refreshing) {
            // The content snaps straight back to 0 and the state goes to None at once, with no
            // rebound animation or finished state, and success is ignored, whereas the library
            // passes it to the header to show a success or failure message.
            moveSpinner(0);
            setState(RefreshState.None);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        return finishLoadmore(true);
    }

    @Override
    public SmartRefreshLayout finishLoadmore(boolean success) {
        if (mState == RefreshState.Loading) {
            // Snaps back and returns to None at once, ignoring success, unlike the library, which
            // animates its footer away and passes success to it.
            moveSpinner(0);
            setState(RefreshState.None);
        }
        return this;
    }

    // ---- touch handling ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    tryStartDrag(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    tryStartDrag(ev.getY());
                }
                if (mDragging) {
                    onDrag((ev.getY() - mDragStartY) * DRAG_RATIO);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    onRelease();
                }
                return true;
            default:
                return true;
        }
    }

    private void tryStartDrag(float y) {
        if (mState != RefreshState.None) {
            return;
        }
        float dy = y - mTouchY;
        View content = content();
        if (dy > mTouchSlop && !canScrollVertically(content, -1)) {
            ensureHeader();
            mDragging = true;
            mDragStartY = mTouchY + mTouchSlop;
            setState(RefreshState.PullDownToRefresh);
        } else if (dy < -mTouchSlop && mLoadmoreListener != null && !canScrollVertically(content, 1)) {
            mDragging = true;
            mDragStartY = mTouchY - mTouchSlop;
            setState(RefreshState.PullToUpLoad);
        }
    }

    private void onDrag(float offset) {
        int threshold = headerHeight();
        if (mState == RefreshState.PullDownToRefresh || mState == RefreshState.ReleaseToRefresh) {
            offset = Math.max(0, offset);
            moveSpinner(offset);
            if (offset >= threshold && mState == RefreshState.PullDownToRefresh) {
                setState(RefreshState.ReleaseToRefresh);
            } else if (offset < threshold && mState == RefreshState.ReleaseToRefresh) {
                setState(RefreshState.PullDownToRefresh);
            }
        } else if (mState == RefreshState.PullToUpLoad || mState == RefreshState.ReleaseToLoad) {
            offset = Math.min(0, offset);
            // No footer view exists in this stub, so pulling up only moves the content, while the
            // library shows a footer below it.
            moveSpinner(offset);
            if (-offset >= threshold && mState == RefreshState.PullToUpLoad) {
                setState(RefreshState.ReleaseToLoad);
            } else if (-offset < threshold && mState == RefreshState.ReleaseToLoad) {
                setState(RefreshState.PullToUpLoad);
            }
        }
    }

    private void onRelease() {
        switch (mState) {
            case ReleaseToRefresh:
                moveSpinner(headerHeight());
                startRefresh();
                break;
            case PullDownToRefresh:
                moveSpinner(0);
                setState(RefreshState.PullDownCanceled);
                setState(RefreshState.None);
                break;
            case ReleaseToLoad:
                // The content springs back before loading starts, so nothing stays in view during
                // Loading, while the library keeps its footer shown until finishLoadmore.
                moveSpinner(0);
                startLoadmore();
                break;
            case PullToUpLoad:
                moveSpinner(0);
                setState(RefreshState.PullUpCanceled);
                setState(RefreshState.None);
                break;
            default:
                break;
        }
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadmore() {
        setState(RefreshState.Loading);
        if (mLoadmoreListener != null) {
            mLoadmoreListener.onLoadmore(this);
        }
    }

    // ---- helpers ----

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(this, old, state);
        }
    }

    private void ensureHeader() {
        if (mRefreshHeader == null) {
            setRefreshHeader(new ClassicsHeader(getContext()));
        }
    }

    private void placeHeader(View header) {
        header.setTranslationY(mSpinner - headerHeight(header));
    }

    private int headerHeight() {
        return mRefreshHeader == null ? mDefaultHeaderHeight : headerHeight(mRefreshHeader.getView());
    }

    private int headerHeight(View header) {
        int height = header.getHeight();
        if (height <= 0) {
            height = header.getMeasuredHeight();
        }
        return height > 0 ? height : mDefaultHeaderHeight;
    }

    /** Moves the content by offset pixels (down when positive) with the header just above it. */
    private void moveSpinner(float offset) {
        // The translation is set directly, with no animation, while the library animates rebounds
        // and the auto refresh pull.
        mSpinner = offset;
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (mRefreshHeader != null) {
            placeHeader(mRefreshHeader.getView());
        }
    }

    private View content() {
        if (mContent == null || mContent.getParent() != this) {
            mContent = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (!(child instanceof RefreshHeader)
                        && (mRefreshHeader == null || child != mRefreshHeader.getView())) {
                    mContent = child;
                    break;
                }
            }
        }
        return mContent;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mRefreshHeader != null) {
            placeHeader(mRefreshHeader.getView());
        }
    }

    /** True when the view, or a visible view inside it, can still scroll in that direction. */
    private static boolean canScrollVertically(View view, int direction) {
        if (view == null) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScrollVertically(child, direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
