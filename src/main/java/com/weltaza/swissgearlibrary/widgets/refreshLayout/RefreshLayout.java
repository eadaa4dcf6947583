/*
 * Turns a downward drag that starts while the content is already at its top into a pull-to-refresh
 * gesture. onInterceptTouchEvent and onTouchEvent share downY and beingDragged to detect a drag
 * past the touch slop. While dragging, half the finger travel becomes offset, and applyOffset uses
 * it to push the content down and slide the header in from above. A release at or past
 * triggerDistance calls startRefresh, which holds the header open and calls the listener until
 * refreshComplete animates back to zero. While refreshing is true, both touch methods return
 * false.
 */
package com.weltaza.swissgearlibrary.widgets.refreshLayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 下拉刷新容器，包裹一个内容View(布局里写的子View)。
 * <p>
 * 内容已滚到顶部时向下拖动，头部从上方露出；拖过头部高度后松手进入刷新并回调
 * {@link OnRefreshListener#onRefresh()}，否则弹回。刷新结束时调用 {@link #refreshComplete()} 收起头部。
 */
public class RefreshLayout extends FrameLayout {

    /**
     * 刷新监听
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * 拖动距离与头部移动距离的比例
     */
    private static final float DRAG_RATE = 0.5f;
    /**
     * Milliseconds for every offset animation, both springing back and opening to the trigger
     * distance.
     */
    private static final int ANIMATION_DURATION = 200;

    private MyRefreshHeader header;
    private OnRefreshListener refreshListener;
    private final int touchSlop;
    /**
     * 60dp in pixels, used for the trigger distance and header placement until the header has a
     * measured height.
     */
    private final int defaultHeaderHeight;

    private float downY;
    private boolean beingDragged;
    private boolean refreshing;
    /**
     * Pixel distance the content is pushed down; 0 means the header is fully hidden above. It is
     * re-applied after each layout.
     */
    private int offset;
    /**
     * The running offset animation, if any. It is cancelled before each new animation and each
     * drag move, so two sources never write offset at once.
     */
    private ValueAnimator animator;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * 设置头部，替换之前的头部
     */
    public void setRefreshHeader(MyRefreshHeader refreshHeader) {
        if (header != null) {
            removeView(header);
        }
        header = refreshHeader;
        // Index 0 puts the header first among the children, and getContentView skips it to find
        // the content. The current offset is applied at once so a new header starts at the right
        // place.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        applyOffset(offset);
    }

    public void setRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * 刷新结束，收起头部
     */
    public void refreshComplete() {
        // refreshing is cleared before animating so the update listener can reset the header to
        // the pull text once offset reaches 0.
        refreshing = false;
        if (header != null) {
            header.setState(MyRefreshHeader.STATE_COMPLETE);
        }
        animateOffsetTo(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Re-applied after every layout so the header's translation uses its measured height
        // instead of the default.
        applyOffset(offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a content child there is nothing to drag, and during a refresh the gesture is
        // ignored entirely.
        if (!isEnabled() || refreshing || getContentView() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move beyond the slop counts, and only when the content cannot
                // scroll further up, so ordinary scrolling of the content keeps working.
                if (!beingDragged && ev.getY() - downY > touchSlop && !canChildScrollUp()) {
                    beingDragged = true;
                    // Shifting the reference point by the slop makes the pull start from zero:
                    // with slop 16 and the finger at the old downY + 20, offset is (20 - 16) * 0.5
                    // = 2.
                    downY += touchSlop;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the content, so later events arrive at
        // onTouchEvent.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || getContentView() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 内容没有消费按下事件时，由这里接着处理拖动
                downY = ev.getY();
                beingDragged = false;
                // The down event must be claimed here to receive the following moves.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged && ev.getY() - downY > touchSlop && !canChildScrollUp()) {
                    beingDragged = true;
                    downY += touchSlop;
                }
                if (beingDragged) {
                    cancelAnimation();
                    // Dragging back above the reference point is clamped to 0, so the content
                    // never moves above its resting place.
                    applyOffset((int) Math.max(0, (ev.getY() - downY) * DRAG_RATE));
                    if (header != null) {
                        // The text flips to release once the pulled distance reaches the header
                        // height, and back to pull below it.
                        header.setState(offset >= triggerDistance()
                                ? MyRefreshHeader.STATE_RELEASE : MyRefreshHeader.STATE_PULL);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    // A cancel never starts a refresh, even when the drag is past the trigger
                    // distance.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= triggerDistance()) {
                        startRefresh();
                    } else {
                        animateOffsetTo(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Holds the header fully open at the trigger distance while the listener works; touches stay
     * off until refreshComplete is called.
     */
    private void startRefresh() {
        refreshing = true;
        if (header != null) {
            header.setState(MyRefreshHeader.STATE_REFRESHING);
        }
        animateOffsetTo(triggerDistance());
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * 松手即刷新的拖动距离：头部高度
     */
    private int triggerDistance() {
        // Height is 0 before the header is measured, so the 60dp default is used until then.
        if (header != null && header.getHeight() > 0) {
            return header.getHeight();
        }
        return defaultHeaderHeight;
    }

    /**
     * 头部以外的第一个子View
     */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header) {
                return child;
            }
        }
        return null;
    }

    private boolean canChildScrollUp() {
        View content = getContentView();
        return content != null && content.canScrollVertically(-1);
    }

    private void applyOffset(int newOffset) {
        offset = newOffset;
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (header != null) {
            int headerHeight = header.getHeight() > 0 ? header.getHeight() : defaultHeaderHeight;
            // Keeps the header exactly its own height above the content top: fully hidden at
            // offset 0 and fully shown when offset equals its height.
            header.setTranslationY(offset - headerHeight);
        }
    }

    private void animateOffsetTo(int target) {
        cancelAnimation();
        if (offset == target) {
            // Even with nothing to animate, a return to 0 outside a refresh resets the text, so a
            // completion text set just before is replaced at once.
            if (target == 0 && header != null && !refreshing) {
                header.setState(MyRefreshHeader.STATE_PULL);
            }
            return;
        }
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Integer) animation.getAnimatedValue());
                // The text resets only when the animation reaches 0 and no new refresh has begun,
                // so the completion text stays visible while the header slides up.
                if (offset == 0 && header != null && !refreshing) {
                    header.setState(MyRefreshHeader.STATE_PULL);
                }
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
