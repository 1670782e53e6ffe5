// Stand-in for com.baimi.comlib's LoopView (the maker's library is not available): a wheel picker drawn in code.
package com.baimi.comlib.android.widget.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items; the one in the middle band is selected. Drag or fling to turn
 * it; when it stops it snaps to an item and tells the listener. It loops around unless
 * setNotLoop() was called.
 */
public class LoopView extends View {

    private static final int VISIBLE_ITEMS = 7;

    private final List<String> mItems = new ArrayList<>();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final int mItemHeight;
    private final OverScroller mScroller;
    private final GestureDetector mGestureDetector;
    private boolean mLoop = true;
    /** How far the wheel is turned, in pixels: item i is centred at i * mItemHeight. */
    private int mScrollY = 0;
    private int mSelected = 0;
    private boolean mUserMoved = false;
    private OnItemSelectedListener mListener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().scaledDensity;
        mTextPaint.setColor(Color.GRAY);
        mTextPaint.setTextSize(15 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterPaint.setColor(Color.BLACK);
        mCenterPaint.setTextSize(17 * density);
        mCenterPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.LTGRAY);
        mItemHeight = (int) (17 * density * 2.2f);
        mScroller = new OverScroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                stopAnimation();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mUserMoved = true;
                setScroll(mScrollY + (int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mUserMoved = true;
                int min = mLoop ? Integer.MIN_VALUE / 2 : 0;
                int max = mLoop ? Integer.MAX_VALUE / 2 : maxScroll();
                mScroller.fling(0, mScrollY, 0, (int) -velocityY, 0, 0, min, max);
                startAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap above or below the middle turns the wheel to the tapped item.
                int offset = Math.round((e.getY() - getHeight() / 2f) / mItemHeight);
                if (offset != 0) {
                    mUserMoved = true;
                    smoothScrollTo(mScrollY + offset * mItemHeight);
                }
                return true;
            }
        });
    }

    public void setNotLoop() {
        mLoop = false;
        setScroll(mScrollY);
    }

    public void setListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void setItems(List<String> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        if (mSelected >= mItems.size()) {
            mSelected = 0;
        }
        stopAnimation();
        mUserMoved = false;
        mScrollY = mSelected * mItemHeight;
        requestLayout();
        invalidate();
    }

    /** Shows the item at position in the middle, without telling the listener. */
    public void setCurrentPosition(int position) {
        if (position < 0 || position >= mItems.size()) {
            return;
        }
        stopAnimation();
        mUserMoved = false;
        mSelected = position;
        mScrollY = position * mItemHeight;
        invalidate();
    }

    /** The index of the selected item. */
    public int getSelectedItem() {
        return mSelected;
    }

    private int maxScroll() {
        return Math.max(0, (mItems.size() - 1) * mItemHeight);
    }

    private void setScroll(int y) {
        if (!mLoop) {
            y = Math.max(0, Math.min(y, maxScroll()));
        }
        mScrollY = y;
        invalidate();
    }

    private int indexAt(int scrollY) {
        int n = mItems.size();
        if (n == 0) {
            return 0;
        }
        int i = Math.round((float) scrollY / mItemHeight);
        if (mLoop) {
            return ((i % n) + n) % n;
        }
        return Math.max(0, Math.min(i, n - 1));
    }

    private void smoothScrollTo(int y) {
        if (!mLoop) {
            y = Math.max(0, Math.min(y, maxScroll()));
        }
        mScroller.startScroll(0, mScrollY, 0, y - mScrollY, 250);
        startAnimation();
    }

    private void stopAnimation() {
        mScroller.forceFinished(true);
        removeCallbacks(mAnimation);
    }

    private void startAnimation() {
        removeCallbacks(mAnimation);
        postOnAnimation(mAnimation);
    }

    /** Snaps to the nearest item, or, already there, reports it. */
    private void settle() {
        int target = Math.round((float) mScrollY / mItemHeight) * mItemHeight;
        if (!mLoop) {
            target = Math.max(0, Math.min(target, maxScroll()));
        }
        if (target != mScrollY) {
            smoothScrollTo(target);
            return;
        }
        mSelected = indexAt(mScrollY);
        if (mUserMoved) {
            mUserMoved = false;
            if (mListener != null) {
                mListener.onItemSelected(mSelected);
            }
        }
    }

    /** Moves the wheel one frame along the fling or snap, then settles when it ends. */
    private final Runnable mAnimation = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                setScroll(mScroller.getCurrY());
            }
            if (mScroller.isFinished()) {
                settle();
            } else {
                postOnAnimation(this);
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mItems.isEmpty()) {
            return false;
        }
        getParent().requestDisallowInterceptTouchEvent(true);
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
            settle();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = mItems.size();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);
        if (n == 0) {
            return;
        }
        int first = (int) Math.floor((float) mScrollY / mItemHeight);
        int half = (int) Math.ceil(getHeight() / 2f / mItemHeight) + 1;
        for (int i = first - half; i <= first + half; i++) {
            if (!mLoop && (i < 0 || i >= n)) {
                continue;
            }
            String text = mItems.get(((i % n) + n) % n);
            float y = centerY + i * mItemHeight - mScrollY;
            boolean center = Math.abs(y - centerY) < mItemHeight / 2f;
            Paint paint = center ? mCenterPaint : mTextPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(text, centerX, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }
}
