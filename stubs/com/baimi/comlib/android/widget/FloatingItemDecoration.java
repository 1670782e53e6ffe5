// Stand-in for com.baimi.comlib's FloatingItemDecoration (the maker's library is not available): group titles above rows of a RecyclerView, the current one kept at the top, and line dividers between rows.
package com.baimi.comlib.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Map;
import java.util.TreeMap;

/**
 * setKeys maps the adapter position of each group's first row to the group's title; that row gets
 * a title band of the title height above it, other rows a divider line. While a group scrolls by,
 * its title stays pinned at the top and the next title pushes it away.
 */
public class FloatingItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mDividerPaint = new Paint();
    private final Paint mTitleBgPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mDividerHeight;
    private final int mTextPaddingLeft;
    private int mTitleHeight;
    private TreeMap<Integer, String> mKeys = new TreeMap<>();

    /**
     * Divider sizes are in dp. The lists here are single columns, so only the divider height (the
     * line between rows) is drawn; the width would be the gap between columns.
     */
    public FloatingItemDecoration(Context context, int dividerColor, float dividerWidthDp, float dividerHeightDp,
                                  int titleBgColor, int titleTextColor) {
        float density = context.getResources().getDisplayMetrics().density;
        mDividerHeight = (int) (dividerHeightDp * density + 0.5f);
        mTextPaddingLeft = (int) (15 * density + 0.5f);
        mTitleHeight = (int) (30 * density + 0.5f);
        mDividerPaint.setColor(dividerColor);
        mTitleBgPaint.setColor(titleBgColor);
        mTextPaint.setColor(titleTextColor);
        mTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** Adapter position of a group's first row to its title; null means no titles. */
    public void setKeys(Map<Integer, String> keys) {
        mKeys = keys == null ? new TreeMap<Integer, String>() : new TreeMap<>(keys);
    }

    /** Title band height in px. */
    public void setmTitleHeight(int titleHeight) {
        mTitleHeight = titleHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (mKeys.containsKey(position)) {
            outRect.set(0, mTitleHeight, 0, 0);
        } else if (position > 0) {
            outRect.set(0, mDividerHeight, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getTop() - lp.topMargin;
            String title = mKeys.get(position);
            if (title != null) {
                drawTitle(c, left, top - mTitleHeight, right, title);
            } else if (position > 0) {
                c.drawRect(left, top - mDividerHeight, right, top, mDividerPaint);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mKeys.isEmpty() || parent.getChildCount() == 0) {
            return;
        }
        int first = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (first == RecyclerView.NO_POSITION) {
            return;
        }
        Map.Entry<Integer, String> group = mKeys.floorEntry(first);
        if (group == null) {
            return;
        }
        int top = parent.getPaddingTop();
        // The next group's title pushes the pinned one up as it arrives.
        Integer nextKey = mKeys.higherKey(first);
        if (nextKey != null) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (parent.getChildAdapterPosition(child) == nextKey) {
                    int nextTitleTop = child.getTop() - mTitleHeight;
                    if (nextTitleTop < top + mTitleHeight) {
                        top = nextTitleTop - mTitleHeight;
                    }
                    break;
                }
            }
        }
        drawTitle(c, parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), group.getValue());
    }

    private void drawTitle(Canvas c, int left, int top, int right, String title) {
        c.drawRect(left, top, right, top + mTitleHeight, mTitleBgPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baseline = top + mTitleHeight / 2f - (fm.ascent + fm.descent) / 2;
        c.drawText(title, left + mTextPaddingLeft, baseline, mTextPaint);
    }
}
