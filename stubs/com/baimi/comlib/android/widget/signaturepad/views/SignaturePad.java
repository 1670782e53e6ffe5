// Stand-in for com.baimi.comlib's SignaturePad (the maker's library is not available): a view that draws the finger's strokes.
package com.baimi.comlib.android.widget.signaturepad.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Strokes are drawn in black on a transparent bitmap the size of the view. The signature's bounds
 * are kept as points come in, so it can be cut out without scanning pixels.
 */
public class SignaturePad extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final RectF mBounds = new RectF();
    private final float mStrokeWidth;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private boolean mEmpty = true;
    private float mLastX;
    private float mLastY;

    public SignaturePad(Context context) {
        this(context, null);
    }

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrokeWidth = 3 * context.getResources().getDisplayMetrics().density;
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /** Wipes the pad. */
    public void clear() {
        mPath.reset();
        mBounds.setEmpty();
        mEmpty = true;
        if (mBitmap != null) {
            mBitmap.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    /**
     * The signature on a transparent background, or null when nothing was drawn. With trimBlankSpace
     * the bitmap is cut to the strokes' bounds.
     */
    public Bitmap getTransparentSignatureBitmap(boolean trimBlankSpace) {
        if (mEmpty || mBitmap == null) {
            return null;
        }
        if (!trimBlankSpace) {
            return mBitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        float pad = mStrokeWidth / 2 + 1;
        int left = (int) Math.max(0, Math.floor(mBounds.left - pad));
        int top = (int) Math.max(0, Math.floor(mBounds.top - pad));
        int right = (int) Math.min(mBitmap.getWidth(), Math.ceil(mBounds.right + pad));
        int bottom = (int) Math.min(mBitmap.getHeight(), Math.ceil(mBounds.bottom + pad));
        if (right <= left || bottom <= top) {
            return null;
        }
        return Bitmap.createBitmap(mBitmap, left, top, right - left, bottom - top);
    }

    private void ensureBitmap() {
        if (mBitmap == null && getWidth() > 0 && getHeight() > 0) {
            mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size starts a new, empty pad.
        mBitmap = null;
        mCanvas = null;
        clear();
    }

    private void addPoint(float x, float y) {
        if (mBounds.isEmpty() && mEmpty) {
            mBounds.set(x, y, x, y);
        } else {
            mBounds.union(x, y);
        }
        mEmpty = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        ensureBitmap();
        if (mCanvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                mPath.reset();
                mPath.moveTo(x, y);
                // A dot for a plain tap.
                mPath.lineTo(x + 0.1f, y);
                mLastX = x;
                mLastY = y;
                addPoint(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                lineTo(x, y);
                break;
            default:
                return false;
        }
        mCanvas.drawPath(mPath, mPaint);
        mPath.reset();
        mPath.moveTo(mLastX, mLastY);
        invalidate();
        return true;
    }

    private void lineTo(float x, float y) {
        mPath.lineTo(x, y);
        mLastX = x;
        mLastY = y;
        addPoint(x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
    }
}
