// Stand-in for com.baimi.comlib's CustomLinearLayoutManager (the maker's library is not available): a vertical LinearLayoutManager that survives an out-of-step adapter.
package com.baimi.comlib.android.widget.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A layout pass that meets rows changed without notice throws "Inconsistency detected"; here
 * that is logged instead of ending the app.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            android.util.Log.e("CustomLinearLayoutManager", "layout skipped: " + e.getMessage());
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
