/* Stand-in for the unserved overscroll-decor library (me.everything): the vertical over-scroll effect behind OverScrollDecoratorHelper. */
package me.everything.android.ui.overscroll;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * While the view cannot scroll further towards an edge, a drag towards that edge moves the view
 * by half the finger distance (translationY) and reports the offset; on release it springs back
 * (state {@link IOverScrollState#STATE_BOUNCE_BACK}) and ends at rest (state
 * {@link IOverScrollState#STATE_IDLE}, offset 0).
 */
class VerticalOverScrollDecor implements IOverScrollDecor, View.OnTouchListener {

    /**
     * Half the finger travel in both directions; the library's defaults divide it by 3 when
     * dragging further out and by 1 when dragging back.
     */
    private static final float DRAG_RATIO = 0.5f;
    /**
     * A fixed duration; the library's bounce-back time depends on the offset at release.
     */
    private static final long BOUNCE_BACK_MS = 300;

    private final View mView;
    private IOverScrollUpdateListener mListener;
    private int mState = IOverScrollState.STATE_IDLE;
    private float mLastY;
    private boolean mTracking;
    private float mOffset;
    private ValueAnimator mBounceBack;

    VerticalOverScrollDecor(View view) {
        mView = view;
        mView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mView.setOnTouchListener(this);
    }

    @Override
    public void setOverScrollUpdateListener(IOverScrollUpdateListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelBounceBack();
                mLastY = event.getY();
                mTracking = true;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mTracking) {
                    mLastY = event.getY();
                    mTracking = true;
                    return false;
                }
                float dy = event.getY() - mLastY;
                mLastY = event.getY();
                if (mState == IOverScrollState.STATE_DRAG_START_SIDE
                        || mState == IOverScrollState.STATE_DRAG_END_SIDE) {
                    float offset = mOffset + dy * DRAG_RATIO;
                    // Dragging back past the resting position ends the over-scroll and lets the
                    // view scroll normally again.
                    if ((mState == IOverScrollState.STATE_DRAG_START_SIDE && offset <= 0)
                            || (mState == IOverScrollState.STATE_DRAG_END_SIDE && offset >= 0)) {
                        moveTo(IOverScrollState.STATE_IDLE, 0);
                        return false;
                    }
                    moveTo(mState, offset);
                    return true;
                }
                if (dy > 0 && !mView.canScrollVertically(-1)) {
                    moveTo(IOverScrollState.STATE_DRAG_START_SIDE, dy * DRAG_RATIO);
                    return true;
                }
                if (dy < 0 && !mView.canScrollVertically(1)) {
                    moveTo(IOverScrollState.STATE_DRAG_END_SIDE, dy * DRAG_RATIO);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTracking = false;
                if (mState == IOverScrollState.STATE_DRAG_START_SIDE
                        || mState == IOverScrollState.STATE_DRAG_END_SIDE) {
                    bounceBack();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private void moveTo(int state, float offset) {
        mState = state;
        mOffset = offset;
        mView.setTranslationY(offset);
        if (mListener != null) {
            mListener.onOverScrollUpdate(this, state, offset);
        }
    }

    private void bounceBack() {
        // The animation runs straight from the offset to 0; the library first carries on briefly
        // in the release direction before springing back.
        mBounceBack = ValueAnimator.ofFloat(mOffset, 0f);
        mBounceBack.setDuration(BOUNCE_BACK_MS);
        mBounceBack.setInterpolator(new DecelerateInterpolator());
        mBounceBack.addUpdateListener(animation -> {
            if (mBounceBack != animation) {
                return;
            }
            float value = (Float) animation.getAnimatedValue();
            if (animation.getAnimatedFraction() >= 1f) {
                mBounceBack = null;
                moveTo(IOverScrollState.STATE_BOUNCE_BACK, 0f);
                moveTo(IOverScrollState.STATE_IDLE, 0f);
            } else {
                moveTo(IOverScrollState.STATE_BOUNCE_BACK, value);
            }
        });
        mState = IOverScrollState.STATE_BOUNCE_BACK;
        mBounceBack.start();
    }

    private void cancelBounceBack() {
        if (mBounceBack != null) {
            ValueAnimator animator = mBounceBack;
            mBounceBack = null;
            animator.cancel();
            moveTo(IOverScrollState.STATE_IDLE, 0f);
        }
    }
}
