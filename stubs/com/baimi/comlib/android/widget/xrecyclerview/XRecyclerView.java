// Stand-in for com.baimi.comlib's XRecyclerView (the maker's library is not available): a RecyclerView with header views, pull-down refresh and load-more at the end.
package com.baimi.comlib.android.widget.xrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's adapter is wrapped: position 0 is the refresh header (no height until pulled or
 * refreshing), then the views given to addHeaderView, then the user's rows, then the load-more
 * footer. The notify helpers take positions in the user's list and add the header rows.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Told the refresh header's height in px whenever it changes. */
    public interface HeaderHeightChangedListener {
        void onNewHeight(int heightIntPx);
    }

    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    private static final int TYPE_HEADER_BASE = 10002;
    private static final float DRAG_RATE = 2f;

    private final ArrayList<View> mHeaderViews = new ArrayList<>();
    private RefreshHeader mRefreshHeader;
    private LoadingFooter mFooter;
    private WrapAdapter mWrapAdapter;
    private LoadingListener mLoadingListener;
    private HeaderHeightChangedListener mHeaderHeightListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mLoadingMoreEnabled = true;
    private boolean mLoadingData;
    private float mLastY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshHeader = new RefreshHeader(context);
        mFooter = new LoadingFooter(context);
        mFooter.update();
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setHeaderHeightChangedListener(HeaderHeightChangedListener listener) {
        mHeaderHeightListener = listener;
    }

    /** Turns the pull-down gesture on or off; refresh() works either way. */
    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        mLoadingMoreEnabled = enabled;
        if (!enabled) {
            mLoadingData = false;
        }
        mFooter.update();
    }

    /** Shows the refresh header and calls onRefresh. */
    public void refresh() {
        if (mLoadingListener == null) {
            return;
        }
        mRefreshHeader.startRefreshing();
        mLoadingListener.onRefresh();
    }

    public void refreshComplete() {
        mRefreshHeader.refreshComplete();
    }

    public void loadMoreComplete() {
        mLoadingData = false;
        mFooter.update();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mWrapAdapter != null) {
            mWrapAdapter.release();
        }
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    /** The adapter given to setAdapter (not the wrapper). */
    @Override
    public Adapter getAdapter() {
        return mWrapAdapter == null ? null : mWrapAdapter.mAdapter;
    }

    // Notify helpers: positions and counts are in the user's list.

    public void notifyItemInserted(int position, int count) {
        if (mWrapAdapter != null) {
            mWrapAdapter.mAdapter.notifyItemRangeInserted(position, count);
        }
    }

    public void notifyItemRemoved(int position, int count) {
        if (mWrapAdapter != null) {
            mWrapAdapter.mAdapter.notifyItemRangeRemoved(position, count);
        }
    }

    public void notifyItemChanged(int position) {
        if (mWrapAdapter != null) {
            mWrapAdapter.mAdapter.notifyItemChanged(position);
        }
    }

    public void notifyItemChanged(int position, Object payload) {
        if (mWrapAdapter != null) {
            mWrapAdapter.mAdapter.notifyItemChanged(position, payload);
        }
    }

    public void notifyItemRangeChanged(int position, int count) {
        if (mWrapAdapter != null) {
            mWrapAdapter.mAdapter.notifyItemRangeChanged(position, count);
        }
    }

    /** The rows of listData were inserted at position. */
    public <T> void notifyItemInserted(List<T> listData, int position) {
        if (mWrapAdapter != null) {
            mWrapAdapter.mAdapter.notifyItemRangeInserted(position, listData == null ? 0 : listData.size());
        }
    }

    /** One row was removed at position; listData is the list after the removal. */
    public <T> void notifyItemRemoved(List<T> listData, int position) {
        if (mWrapAdapter != null) {
            mWrapAdapter.mAdapter.notifyItemRemoved(position);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLastY == -1) {
            mLastY = e.getRawY();
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = e.getRawY() - mLastY;
                mLastY = e.getRawY();
                if (canPullRefresh()) {
                    mRefreshHeader.onMove(dy / DRAG_RATE);
                    if (mRefreshHeader.getVisibleHeight() > 0 && mRefreshHeader.mState < RefreshHeader.STATE_REFRESHING) {
                        // The finger pulls the header, the rows do not scroll.
                        return false;
                    }
                }
                if (dy < 0 && !canScrollVertically(1)) {
                    loadMoreIfAtEnd();
                }
                break;
            default:
                mLastY = -1;
                if (canPullRefresh() && mRefreshHeader.releaseAction()) {
                    mLoadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0) {
            loadMoreIfAtEnd();
        }
    }

    private boolean canPullRefresh() {
        return mPullRefreshEnabled && mLoadingListener != null && !mLoadingData
                && mRefreshHeader.getParent() != null && mRefreshHeader.getTop() >= 0;
    }

    /** Starts a load when the footer is on screen, load-more is on and nothing is loading. */
    private void loadMoreIfAtEnd() {
        if (mLoadingListener == null || !mLoadingMoreEnabled || mLoadingData || mWrapAdapter == null
                || mRefreshHeader.mState == RefreshHeader.STATE_REFRESHING) {
            return;
        }
        LayoutManager lm = getLayoutManager();
        if (!(lm instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        if (last < mWrapAdapter.getItemCount() - 1) {
            return;
        }
        mLoadingData = true;
        mFooter.update();
        mLoadingListener.onLoadMore();
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A row of a spinner and a text, 50dp high. */
    private LinearLayout makeStatusRow(Context context, ProgressBar progress, TextView text) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        row.addView(progress, new LinearLayout.LayoutParams(dp(20), dp(20)));
        text.setPadding(dp(8), 0, 0, 0);
        row.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /** The pull-down header: its height follows the finger, its text the state. */
    private class RefreshHeader extends LinearLayout {
        static final int STATE_NORMAL = 0;
        static final int STATE_RELEASE = 1;
        static final int STATE_REFRESHING = 2;
        static final int STATE_DONE = 3;

        final int mContentHeight;
        final ProgressBar mProgress;
        final TextView mText;
        final View mRow;
        int mState = STATE_NORMAL;
        private ValueAnimator mAnimator;

        private final Runnable mReset = new Runnable() {
            @Override
            public void run() {
                if (mState == STATE_DONE) {
                    setState(STATE_NORMAL);
                    smoothScrollTo(0);
                }
            }
        };

        RefreshHeader(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.BOTTOM);
            mContentHeight = dp(50);
            mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mText = new TextView(context);
            mRow = makeStatusRow(context, mProgress, mText);
            mRow.setVisibility(INVISIBLE);
            addView(mRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mContentHeight));
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            setState(STATE_NORMAL);
        }

        void setState(int state) {
            mState = state;
            mProgress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
            switch (state) {
                case STATE_RELEASE:
                    mText.setText("释放立即刷新");
                    break;
                case STATE_REFRESHING:
                    mText.setText("正在刷新...");
                    break;
                case STATE_DONE:
                    mText.setText("刷新完成");
                    break;
                default:
                    mText.setText("下拉刷新");
                    break;
            }
        }

        int getVisibleHeight() {
            return getLayoutParams().height;
        }

        void setVisibleHeight(int height) {
            height = Math.max(0, height);
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp.height == height) {
                return;
            }
            lp.height = height;
            setLayoutParams(lp);
            // Closed, its text is not on screen.
            mRow.setVisibility(height > 0 ? VISIBLE : INVISIBLE);
            if (mHeaderHeightListener != null) {
                mHeaderHeightListener.onNewHeight(height);
            }
        }

        void onMove(float delta) {
            if (getVisibleHeight() > 0 || delta > 0) {
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                setVisibleHeight(getVisibleHeight() + (int) delta);
                if (mState <= STATE_RELEASE) {
                    setState(getVisibleHeight() > mContentHeight ? STATE_RELEASE : STATE_NORMAL);
                }
            }
        }

        /** Finger lifted: true when this starts a refresh. */
        boolean releaseAction() {
            boolean start = false;
            if (getVisibleHeight() > mContentHeight && mState < STATE_REFRESHING) {
                setState(STATE_REFRESHING);
                start = true;
            }
            smoothScrollTo(mState == STATE_REFRESHING ? mContentHeight : 0);
            return start;
        }

        void startRefreshing() {
            removeCallbacks(mReset);
            setState(STATE_REFRESHING);
            smoothScrollTo(mContentHeight);
        }

        void refreshComplete() {
            if (mState != STATE_REFRESHING && getVisibleHeight() == 0) {
                setState(STATE_NORMAL);
                return;
            }
            setState(STATE_DONE);
            removeCallbacks(mReset);
            postDelayed(mReset, 300);
        }

        void smoothScrollTo(int dest) {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            mAnimator = ValueAnimator.ofInt(getVisibleHeight(), dest);
            mAnimator.setDuration(250);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setVisibleHeight((Integer) animation.getAnimatedValue());
                }
            });
            mAnimator.start();
        }
    }

    /** The last row: shown while load-more is on, with a spinner while loading. */
    private class LoadingFooter extends LinearLayout {
        final ProgressBar mProgress;
        final TextView mText;
        final View mRow;

        LoadingFooter(Context context) {
            super(context);
            setOrientation(VERTICAL);
            mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mText = new TextView(context);
            mRow = makeStatusRow(context, mProgress, mText);
            addView(mRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void update() {
            mRow.setVisibility(mLoadingMoreEnabled || mLoadingData ? VISIBLE : GONE);
            mProgress.setVisibility(mLoadingData ? VISIBLE : GONE);
            mText.setText(mLoadingData ? "正在加载..." : "上拉加载更多");
        }
    }

    private static class FixedHolder extends ViewHolder {
        // Recyclable: a fixed row has one view, so its holder must go back to the pool and be
        // reused; a kept (not recyclable) holder stays attached after an animation and a second
        // holder for the same view fails.
        FixedHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Wraps the user's adapter. Its notices are passed on with the header rows added; a notice
     * that does not bring the row count the list knows to the adapter's count (rows changed
     * without notice, or a wrong count) redraws the whole list instead.
     */
    @SuppressWarnings("unchecked")
    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter mAdapter;
        /** Rows of mAdapter the RecyclerView was last told about. */
        int mCount;

        final AdapterDataObserver mObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                mCount = mAdapter.getItemCount();
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                onItemRangeChanged(positionStart, itemCount, null);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                if (positionStart < 0 || positionStart + itemCount > mCount || mCount != mAdapter.getItemCount()) {
                    onChanged();
                    return;
                }
                notifyItemRangeChanged(positionStart + headerCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                if (positionStart < 0 || positionStart > mCount || mCount + itemCount != mAdapter.getItemCount()) {
                    onChanged();
                    return;
                }
                mCount += itemCount;
                notifyItemRangeInserted(positionStart + headerCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                if (positionStart < 0 || positionStart + itemCount > mCount || mCount - itemCount != mAdapter.getItemCount()) {
                    onChanged();
                    return;
                }
                mCount -= itemCount;
                notifyItemRangeRemoved(positionStart + headerCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                if (itemCount != 1 || fromPosition < 0 || toPosition < 0 || fromPosition >= mCount
                        || toPosition >= mCount || mCount != mAdapter.getItemCount()) {
                    onChanged();
                    return;
                }
                notifyItemMoved(fromPosition + headerCount(), toPosition + headerCount());
            }
        };

        WrapAdapter(Adapter adapter) {
            mAdapter = adapter;
            mCount = adapter.getItemCount();
            adapter.registerAdapterDataObserver(mObserver);
        }

        void release() {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }

        int headerCount() {
            return 1 + mHeaderViews.size();
        }

        @Override
        public int getItemCount() {
            return headerCount() + mAdapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < headerCount()) {
                return TYPE_HEADER_BASE + position - 1;
            }
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            int type = mAdapter.getItemViewType(position - headerCount());
            if (type >= TYPE_REFRESH_HEADER && type < TYPE_HEADER_BASE + mHeaderViews.size()) {
                throw new IllegalStateException("XRecyclerView keeps view types " + TYPE_REFRESH_HEADER
                        + " and up for its own rows");
            }
            return type;
        }

        private boolean isFixedType(int type) {
            return type == TYPE_REFRESH_HEADER || type == TYPE_FOOTER
                    || (type >= TYPE_HEADER_BASE && type < TYPE_HEADER_BASE + mHeaderViews.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new FixedHolder(mRefreshHeader);
            }
            if (viewType == TYPE_FOOTER) {
                return new FixedHolder(mFooter);
            }
            if (isFixedType(viewType)) {
                View header = mHeaderViews.get(viewType - TYPE_HEADER_BASE);
                ViewGroup.LayoutParams lp = header.getLayoutParams();
                if (!(lp instanceof RecyclerView.LayoutParams)) {
                    int height = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height;
                    header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                }
                return new FixedHolder(header);
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!(holder instanceof FixedHolder)) {
                mAdapter.onBindViewHolder(holder, position - headerCount());
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (!(holder instanceof FixedHolder)) {
                mAdapter.onBindViewHolder(holder, position - headerCount(), payloads);
            }
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) {
                mAdapter.onViewRecycled(holder);
            }
        }

        @Override
        public boolean onFailedToRecycleView(ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) {
                return mAdapter.onFailedToRecycleView(holder);
            }
            return false;
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) {
                mAdapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!(holder instanceof FixedHolder)) {
                mAdapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            mAdapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            mAdapter.onDetachedFromRecyclerView(recyclerView);
        }
    }
}
