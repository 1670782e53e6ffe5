// Stand-in for com.baimi.comlib's QuickIndexView (the maker's library is not available): a side strip of index letters that reports the one touched.
package com.baimi.comlib.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The words (A to Z until setCustomWords) share the height evenly. Touching or sliding over one
 * reports it once each time the touched word changes.
 */
public class QuickIndexView extends View {

    public interface OnIndexChangeListener {
        void onIndexChange(String word);
    }

    private String[] mWords = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mTouchIndex = -1;
    private OnIndexChangeListener mListener;

    public QuickIndexView(Context context) {
        this(context, null);
    }

    public QuickIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickIndexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setCustomWords(String[] words) {
        mWords = words == null ? new String[0] : words;
        mTouchIndex = -1;
        invalidate();
    }

    public void setOnIndexChangeListener(OnIndexChangeListener listener) {
        mListener = listener;
    }

    private float cellHeight() {
        return mWords.length == 0 ? 0 : (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / mWords.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellHeight();
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < mWords.length; i++) {
            mPaint.setColor(i == mTouchIndex ? Color.BLUE : Color.DKGRAY);
            float centerY = getPaddingTop() + cell * i + cell / 2;
            canvas.drawText(mWords[i] == null ? "" : mWords[i], x, centerY - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float cell = cellHeight();
                if (cell <= 0) {
                    return true;
                }
                int index = (int) ((event.getY() - getPaddingTop()) / cell);
                index = Math.max(0, Math.min(mWords.length - 1, index));
                if (index != mTouchIndex) {
                    mTouchIndex = index;
                    invalidate();
                    if (mListener != null && mWords[index] != null) {
                        mListener.onIndexChange(mWords[index]);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchIndex = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
