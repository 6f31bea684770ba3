// Stand-in for com.daimajia.swipe.SwipeLayout (AndroidSwipeLayout), which no registry serves.
// Written from the project's callers (adapter/DocumentsAdapter, layout item_document): a FrameLayout
// whose last child (the surface) can be dragged to the left to show the first child (the bottom view),
// which lies still underneath (LayDown).
package com.daimajia.swipe;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout whose last child is dragged left through a ViewDragHelper, by at most the first
 * child's width, to uncover that child; on release, a leftward fling or passing the halfway point
 * settles it open, otherwise closed, and listeners hear each change of open state once.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * Only LayDown exists in this stub; the library also offers PullOut.
     */
    public enum ShowMode { LayDown }

    private final ViewDragHelper mDragHelper;
    private final List<SimpleSwipeListener> mListeners = new ArrayList<>();
    private boolean mSwipeEnabled = true;
    private boolean mOpen;
    private int mClosedLeft;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return mSwipeEnabled && child == getSurfaceView() && getDragDistance() > 0;
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getDragDistance();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.max(mClosedLeft - getDragDistance(), Math.min(mClosedLeft, left));
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                return child.getTop();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                boolean open = xvel < 0 || (xvel == 0 && releasedChild.getLeft() < mClosedLeft - getDragDistance() / 2);
                mDragHelper.settleCapturedViewAt(open ? mClosedLeft - getDragDistance() : mClosedLeft, releasedChild.getTop());
                invalidate();
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (state == ViewDragHelper.STATE_IDLE) {
                    setOpenState(getSurfaceView().getLeft() < mClosedLeft);
                }
            }
        });
    }

    /** LayDown, the only mode: the bottom view stays where it is while the surface moves. */
    public void setShowMode(ShowMode mode) {
    }

    /** The view on top, dragged aside: the last child. */
    public View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    public void addSwipeListener(SimpleSwipeListener listener) {
        mListeners.add(listener);
    }

    /** Shows the bottom view at once. */
    public void open() {
        // Jumps there at once in this stub, while the library's open() and close() animate by
        // default.
        moveSurface(mClosedLeft - getDragDistance());
        setOpenState(true);
    }

    /** Covers the bottom view again at once. */
    public void close() {
        moveSurface(mClosedLeft);
        setOpenState(false);
    }

    private void moveSurface(int left) {
        mDragHelper.abort();
        getSurfaceView().offsetLeftAndRight(left - getSurfaceView().getLeft());
    }

    private void setOpenState(boolean open) {
        if (open == mOpen) {
            return;
        }
        mOpen = open;
        for (SimpleSwipeListener listener : new ArrayList<>(mListeners)) {
            if (open) listener.onOpen(this); else listener.onClose(this);
        }
    }

    private int getDragDistance() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mClosedLeft = getSurfaceView().getLeft();
        if (mOpen) {
            getSurfaceView().offsetLeftAndRight(-getDragDistance());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mSwipeEnabled ? mDragHelper.shouldInterceptTouchEvent(ev) : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mSwipeEnabled) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }
}
