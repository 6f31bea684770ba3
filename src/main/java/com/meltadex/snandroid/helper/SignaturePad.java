package com.meltadex.snandroid.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * View to draw a signature on with a finger. Strokes are drawn as cubic Bezier segments through
 * the touch points, thinner where the finger moves faster, into a transparent bitmap of the view's
 * size.
 */
public class SignaturePad extends View {
    /**
     * Stroke width bounds in dp.
     */
    private static final float MIN_WIDTH_DP = 1f;
    private static final float MAX_WIDTH_DP = 3.5f;
    /**
     * Share of the new velocity in the smoothed one; the rest is the previous velocity.
     */
    private static final float VELOCITY_WEIGHT = 0.7f;

    private final Paint mPaint = new Paint();
    private final float mMinWidth;
    private final float mMaxWidth;
    private int mPenColor = Color.BLACK;

    private Bitmap mSignatureBitmap;
    private Canvas mSignatureCanvas;
    /**
     * A bitmap set before the view has a size waits here until onSizeChanged.
     */
    private Bitmap mPendingBitmap;
    private boolean mPendingScaled;

    /**
     * The last touch points of the current stroke, at most four.
     */
    private final List<TimedPoint> mPoints = new ArrayList<>();
    private float mLastVelocity;
    private float mLastWidth;
    private boolean mStrokeDrawn;
    private OnSignedListener mOnSignedListener;

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mMinWidth = MIN_WIDTH_DP * density;
        mMaxWidth = MAX_WIDTH_DP * density;
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setColor(mPenColor);
    }

    public void setOnSignedListener(OnSignedListener listener) {
        mOnSignedListener = listener;
    }

    /**
     * Applies to strokes drawn from now on.
     */
    public void setPenColor(int color) {
        mPenColor = color;
        mPaint.setColor(color);
    }

    public int getPenColor() {
        return mPenColor;
    }

    /**
     * Removes the drawing and reports onClear.
     */
    public void clear() {
        eraseSignature();
        invalidate();
        if (mOnSignedListener != null) {
            mOnSignedListener.onClear();
        }
    }

    /**
     * Replaces the drawing with the bitmap, scaled to fit the view and centred.
     */
    public void setSignatureBitmap(Bitmap signature) {
        setBitmap(signature, true);
    }

    /**
     * Replaces the drawing with the bitmap at its own size, centred, and reports onSigned.
     */
    public void setSignatureBitmapUnscaled(Bitmap signature) {
        setBitmap(signature, false);
    }

    /**
     * Returns the drawing on a transparent background. With trimBlankSpace the bitmap is cropped to
     * the drawn pixels, and null is returned when nothing is drawn. Null also while the view has
     * no size.
     */
    public Bitmap getTransparentSignatureBitmap(boolean trimBlankSpace) {
        if (mSignatureBitmap == null) {
            return null;
        }
        if (!trimBlankSpace) {
            return mSignatureBitmap;
        }
        int width = mSignatureBitmap.getWidth();
        int height = mSignatureBitmap.getHeight();
        int[] pixels = new int[width * height];
        mSignatureBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (Color.alpha(pixels[y * width + x]) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return null;
        }
        return Bitmap.createBitmap(mSignatureBitmap, left, top, right - left + 1, bottom - top + 1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mPendingBitmap != null) {
            Bitmap pending = mPendingBitmap;
            mPendingBitmap = null;
            setBitmap(pending, mPendingScaled);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mSignatureBitmap != null) {
            canvas.drawBitmap(mSignatureBitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the stroke.
                getParent().requestDisallowInterceptTouchEvent(true);
                mPoints.clear();
                mLastVelocity = 0;
                mLastWidth = (mMinWidth + mMaxWidth) / 2;
                mStrokeDrawn = false;
                // The first point is taken twice, so the first segment starts at it.
                addPoint(x, y);
                addPoint(x, y);
                if (mOnSignedListener != null) {
                    mOnSignedListener.onStartSigning();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                addPoint(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // The last point is taken twice, so the last segment ends at it.
                addPoint(x, y);
                addPoint(x, y);
                if (!mStrokeDrawn) {
                    drawDot(x, y);
                }
                if (mOnSignedListener != null) {
                    mOnSignedListener.onSigned();
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    private void setBitmap(Bitmap signature, boolean scaled) {
        if (getWidth() == 0 || getHeight() == 0) {
            mPendingBitmap = signature;
            mPendingScaled = scaled;
            return;
        }
        eraseSignature();
        ensureSignatureBitmap();
        RectF destination;
        if (scaled) {
            float scale = Math.min((float) getWidth() / signature.getWidth(), (float) getHeight() / signature.getHeight());
            float width = signature.getWidth() * scale;
            float height = signature.getHeight() * scale;
            destination = new RectF((getWidth() - width) / 2, (getHeight() - height) / 2,
                    (getWidth() + width) / 2, (getHeight() + height) / 2);
        } else {
            float left = (getWidth() - signature.getWidth()) / 2f;
            float top = (getHeight() - signature.getHeight()) / 2f;
            destination = new RectF(left, top, left + signature.getWidth(), top + signature.getHeight());
        }
        mSignatureCanvas.drawBitmap(signature, null, destination, null);
        invalidate();
        if (!scaled && mOnSignedListener != null) {
            mOnSignedListener.onSigned();
        }
    }

    private void eraseSignature() {
        mPendingBitmap = null;
        mPoints.clear();
        if (mSignatureBitmap != null) {
            mSignatureBitmap.eraseColor(Color.TRANSPARENT);
        }
    }

    private void ensureSignatureBitmap() {
        if (mSignatureBitmap == null) {
            mSignatureBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            mSignatureCanvas = new Canvas(mSignatureBitmap);
        }
    }

    /**
     * Keeps the last four points. With four, the segment between the middle two is drawn, its
     * control points taken from the outer two (Catmull-Rom), and the oldest point is dropped.
     */
    private void addPoint(float x, float y) {
        TimedPoint point = new TimedPoint();
        point.x = x;
        point.y = y;
        point.timestamp = System.currentTimeMillis();
        mPoints.add(point);
        if (mPoints.size() < 4) {
            return;
        }
        TimedPoint p0 = mPoints.get(0);
        TimedPoint p1 = mPoints.get(1);
        TimedPoint p2 = mPoints.get(2);
        TimedPoint p3 = mPoints.get(3);
        TimedPoint c1 = new TimedPoint();
        c1.x = p1.x + (p2.x - p0.x) / 6;
        c1.y = p1.y + (p2.y - p0.y) / 6;
        TimedPoint c2 = new TimedPoint();
        c2.x = p2.x - (p3.x - p1.x) / 6;
        c2.y = p2.y - (p3.y - p1.y) / 6;
        Bezier curve = new Bezier().set(p1, c1, c2, p2);

        float distance = (float) Math.hypot(p2.x - p1.x, p2.y - p1.y);
        long time = Math.max(1, p2.timestamp - p1.timestamp);
        float velocity = VELOCITY_WEIGHT * (distance / time) + (1 - VELOCITY_WEIGHT) * mLastVelocity;
        float width = Math.max(mMaxWidth / (velocity + 1), mMinWidth);
        drawCurve(curve, mLastWidth, width);
        mLastVelocity = velocity;
        mLastWidth = width;
        mPoints.remove(0);
    }

    /**
     * Stamps round dots about one pixel apart along the curve, the width going from startWidth to
     * endWidth.
     */
    private void drawCurve(Bezier curve, float startWidth, float endWidth) {
        int steps = (int) Math.ceil(curve.length());
        if (steps == 0) {
            return;
        }
        ensureSignatureBitmap();
        for (int i = 0; i <= steps; i++) {
            float t = (float) i / steps;
            float x = (float) curve.point(t, curve.startPoint.x, curve.control1.x, curve.control2.x, curve.endPoint.x);
            float y = (float) curve.point(t, curve.startPoint.y, curve.control1.y, curve.control2.y, curve.endPoint.y);
            mPaint.setStrokeWidth(startWidth + (endWidth - startWidth) * t);
            mSignatureCanvas.drawPoint(x, y, mPaint);
        }
        mStrokeDrawn = true;
    }

    /**
     * A tap without movement leaves one dot.
     */
    private void drawDot(float x, float y) {
        ensureSignatureBitmap();
        mPaint.setStrokeWidth(mLastWidth);
        mSignatureCanvas.drawPoint(x, y, mPaint);
    }

    public interface OnSignedListener {
        void onStartSigning();

        void onSigned();

        void onClear();
    }
}
