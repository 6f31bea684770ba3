/*
 * Container that lets the user pinch-zoom its first child between 1x and 4x and pan it once
 * zoomed. One touch listener tracks the gesture mode, passes every event to a scale detector,
 * whose onScale updates the scale, and to a tap detector that reports single taps to the click
 * helper. After each event, while dragging or zooming, the translation is clamped to the scaled
 * child's overhang and scale and translation are written to the child. The mode, scale, current
 * offset and offset kept from the last gesture are shared by these callbacks.
 */
package com.meltadex.snandroid.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

public class ZoomLayout extends FrameLayout
        implements ScaleGestureDetector.OnScaleGestureListener {
    private static final String TAG = "ZoomLayout";
    /**
     * Must be set before the first confirmed single tap, since the tap handler calls it without a
     * null check.
     */
    private ClickListenerHelper clickListenerHelper;

    public ZoomLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomLayout(Context context) {
        super(context);
        init(context);
    }

    public enum Mode {
        NONE,
        DRAG,
        ZOOM
    }

    private Mode mode = Mode.NONE;
    private float scale = 1.0f;
    /**
     * Zero means no factor has been seen yet.
     */
    private float lastScaleFactor = 0f;

    // Where the finger first  touches the screen
    private float startX = 0f;
    private float startY = 0f;

    // How much to translate the canvas
    private float dx = 0f;
    private float dy = 0f;
    /**
     * Offset at the end of the previous gesture, so a new drag continues from where the last one
     * stopped.
     */
    private float prevDx = 0f;
    private float prevDy = 0f;

    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;

    public ClickListenerHelper getClickListenerHelper() {
        return clickListenerHelper;
    }

    public void setClickListenerHelper(ClickListenerHelper clickListenerHelper) {
        this.clickListenerHelper = clickListenerHelper;
    }

    public Mode getMode() {
        return mode;
    }

    public float getScale() {
        return scale;
    }

    private void init(Context context) {
        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(context, this);
        final GestureDetector gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public void onLongPress(MotionEvent e) {
                        super.onLongPress(e);
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        return super.onDoubleTap(e);
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        // Raw coordinates are screen-absolute, not relative to this view or to the
                        // scaled child.
                        clickListenerHelper.handleSingleClick(e.getRawX(), e.getRawY());
                        return true;
                    }
                });

        setOnTouchListener(new View.OnTouchListener() {
            Boolean touchDown = false;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Masking strips the pointer index, so a second finger's down and up events match
                // the POINTER cases.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        touchDown = true;
                        // At 1x no drag starts, so unzoomed content cannot be panned. startX is
                        // set back by the old offset: with prevDx 40 and a touch at x=100, startX
                        // is 60, and moving to 130 gives dx 70.
                        if (scale > MIN_ZOOM) {
                            mode = Mode.DRAG;
                            startX = event.getX() - prevDx;
                            startY = event.getY() - prevDy;
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (mode == Mode.DRAG) {
                            dx = event.getX() - startX;
                            dy = event.getY() - startY;
                        }
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        mode = Mode.ZOOM;
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        mode = Mode.DRAG;
                        break;

                    case MotionEvent.ACTION_UP:
                        mode = Mode.NONE;
                        // dx was already clamped on the previous event, so the kept offset is
                        // within bounds.
                        prevDx = dx;
                        prevDy = dy;
                        break;
                }

                // Both detectors see every event after the mode switch above.
                scaleDetector.onTouchEvent(event);
                gestureDetector.onTouchEvent(event);

                // Only while dragging or zooming is the parent stopped from intercepting the
                // gesture and the transform applied.
                if ((mode == Mode.DRAG && scale >= MIN_ZOOM) || mode == Mode.ZOOM) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // The child scales about its center by default, so at scale s each side
                    // overhangs w(s-1)/2: a 1000 px wide child at 2x gives (1000-500)/2*2 = 500,
                    // so dx stays within -500 to 500.
                    float maxDx = (child().getWidth() - (child().getWidth() / scale)) / 2
                            * scale;
                    float maxDy = (child().getHeight() - (child().getHeight() / scale)) / 2
                            * scale;
                    dx = Math.min(Math.max(dx, -maxDx), maxDx);
                    dy = Math.min(Math.max(dy, -maxDy), maxDy);
                    applyScaleAndTranslation();
                }

                // Every event is consumed, so views under this one get no touches.
                return true;
            }
        });
    }

    /**
     * Returns null when the layout has no child.
     */
    private View child() {
        return getChildAt(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();

        // A factor whose sign differs from the last one resets lastScaleFactor and leaves the
        // scale unchanged for that event.
        if (lastScaleFactor != 0f
                && Math.signum(scaleFactor) != Math.signum(lastScaleFactor)) {
            // signum changed
            lastScaleFactor = 0;
        } else {
            scale *= scaleFactor;
            // The product is clamped to the zoom range: 3.5 times 1.2 is 4.2, which becomes 4.
            scale = Math.max(MIN_ZOOM, Math.min(scale, MAX_ZOOM));
            lastScaleFactor = scaleFactor;
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on to deliver onScale events.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    private void applyScaleAndTranslation() {
        child().setScaleX(scale);
        child().setScaleY(scale);
        child().setTranslationX(dx);
        child().setTranslationY(dy);
    }

    public static float getMinZoom() {
        return MIN_ZOOM;
    }
}
