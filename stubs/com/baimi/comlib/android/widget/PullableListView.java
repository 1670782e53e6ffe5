// Stand-in for com.baimi.comlib's PullableListView (the maker's library is not available): a ListView that tells PullToRefreshLayout when it may be pulled.
package com.baimi.comlib.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/** Can be pulled down at its top and up at its bottom, each while allowed (both by default). */
public class PullableListView extends ListView {
    private boolean mCanPullDown = true;
    private boolean mCanPullUp = true;

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCanPullDown(boolean canPullDown) {
        mCanPullDown = canPullDown;
    }

    public void setbCanPullUp(boolean canPullUp) {
        mCanPullUp = canPullUp;
    }

    /** Allowed, and the first row is shown in full (or the list is empty). */
    boolean canPullDown() {
        if (!mCanPullDown) {
            return false;
        }
        if (getCount() == 0) {
            return true;
        }
        View first = getChildAt(0);
        return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= getListPaddingTop();
    }

    /** Allowed, and the last row is shown in full (or the list is empty). */
    boolean canPullUp() {
        if (!mCanPullUp) {
            return false;
        }
        if (getCount() == 0) {
            return true;
        }
        View last = getChildAt(getChildCount() - 1);
        return getLastVisiblePosition() == getCount() - 1 && last != null
                && last.getBottom() <= getHeight() - getListPaddingBottom();
    }
}
