// Stand-in for com.baimi.comlib's PullToRefreshLayout (the maker's library is not available): pull its list down to refresh or up to load more.
package com.baimi.comlib.android.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Holds one content view (a PullableListView) from the layout; the refresh header above it and
 * the load-more footer below it are built here. Pulled past 60dp and let go, it calls the
 * listener and stays open until loadmoreFinish.
 */
public class PullToRefreshLayout extends ViewGroup {
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;
    /** Finger distance per pixel of pull. */
    private static final float RATIO = 2f;

    private OnRefreshListener mListener;
    private int mState = INIT;
    private float mPullDownY;
    private float mPullUpY;
    private float mLastY;
    private boolean mPulling;
    private final int mRefreshDist;
    private final LinearLayout mHeader;
    private final LinearLayout mFooter;
    private final TextView mHeaderText;
    private final TextView mFooterText;
    private final ProgressBar mHeaderProgress;
    private final ProgressBar mFooterProgress;
    private ValueAnimator mAnimator;

    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            if (mState != DONE) {
                return;
            }
            setState(INIT, null);
            if (!mPulling) {
                animateBack();
            }
        }
    };

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRefreshDist = dp(60);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderText = new TextView(context);
        mHeader = makeRow(context, mHeaderProgress, mHeaderText);
        mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterText = new TextView(context);
        mFooter = makeRow(context, mFooterProgress, mFooterText);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mRefreshDist));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, mRefreshDist));
        setState(INIT, null);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Ends the refresh or load in progress (SUCCEED or FAIL shows as its text), then closes the
     * header or footer. Does nothing when neither is running.
     */
    public void loadmoreFinish(int result) {
        if (mState != REFRESHING && mState != LOADING) {
            return;
        }
        String what = mState == REFRESHING ? "刷新" : "加载";
        setState(DONE, what + (result == SUCCEED ? "成功" : "失败"));
        removeCallbacks(mHide);
        postDelayed(mHide, 500);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private LinearLayout makeRow(Context context, ProgressBar progress, TextView text) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        row.addView(progress, new LinearLayout.LayoutParams(dp(20), dp(20)));
        text.setPadding(dp(8), 0, 0, 0);
        row.addView(text, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private void setState(int state, String doneText) {
        mState = state;
        mHeaderProgress.setVisibility(state == REFRESHING ? VISIBLE : GONE);
        mFooterProgress.setVisibility(state == LOADING ? VISIBLE : GONE);
        mHeaderText.setText(state == RELEASE_TO_REFRESH ? "释放立即刷新"
                : state == REFRESHING ? "正在刷新..." : state == DONE ? doneText : "下拉刷新");
        mFooterText.setText(state == RELEASE_TO_LOAD ? "释放立即加载"
                : state == LOADING ? "正在加载..." : state == DONE ? doneText : "上拉加载更多");
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }

    private boolean canPullDown() {
        View content = getContentView();
        return content instanceof PullableListView && ((PullableListView) content).canPullDown();
    }

    private boolean canPullUp() {
        View content = getContentView();
        return content instanceof PullableListView && ((PullableListView) content).canPullUp();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mPulling = false;
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                boolean moved = false;
                if (mPullDownY > 0 || (mPullUpY == 0 && dy > 0 && mState != LOADING && canPullDown())) {
                    mPullDownY = Math.max(0, mPullDownY + dy / RATIO);
                    moved = true;
                } else if (mPullUpY > 0 || (dy < 0 && mState != REFRESHING && canPullUp())) {
                    mPullUpY = Math.max(0, mPullUpY - dy / RATIO);
                    moved = true;
                }
                if (moved) {
                    if (!mPulling) {
                        // The list stops handling this gesture.
                        mPulling = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    updatePullState();
                    requestLayout();
                }
                if (mPulling) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    onRelease();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void updatePullState() {
        if (mState == INIT && mPullDownY > mRefreshDist) {
            setState(RELEASE_TO_REFRESH, null);
        } else if (mState == RELEASE_TO_REFRESH && mPullDownY <= mRefreshDist) {
            setState(INIT, null);
        } else if (mState == INIT && mPullUpY > mRefreshDist) {
            setState(RELEASE_TO_LOAD, null);
        } else if (mState == RELEASE_TO_LOAD && mPullUpY <= mRefreshDist) {
            setState(INIT, null);
        }
    }

    private void onRelease() {
        if (mState == RELEASE_TO_REFRESH) {
            setState(REFRESHING, null);
            animateBack();
            if (mListener != null) {
                mListener.onRefresh(this);
            }
        } else if (mState == RELEASE_TO_LOAD) {
            setState(LOADING, null);
            animateBack();
            if (mListener != null) {
                mListener.onLoadMore(this);
            }
        } else {
            animateBack();
        }
    }

    /** Slides to the rest position of the state: header or footer open while running, else closed. */
    private void animateBack() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        final float fromDown = mPullDownY;
        final float fromUp = mPullUpY;
        final float toDown = mState == REFRESHING ? mRefreshDist : 0;
        final float toUp = mState == LOADING ? mRefreshDist : 0;
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                mPullDownY = fromDown + (toDown - fromDown) * f;
                mPullUpY = fromUp + (toUp - fromUp) * f;
                requestLayout();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeight = child == mHeader || child == mFooter
                    ? MeasureSpec.makeMeasureSpec(mRefreshDist, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            child.measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int offset = (int) (mPullDownY - mPullUpY);
        View content = getContentView();
        int contentHeight = content == null ? 0 : content.getMeasuredHeight();
        // Closed, the header and footer texts are not on screen.
        mHeader.setVisibility(mPullDownY > 0 ? VISIBLE : INVISIBLE);
        mFooter.setVisibility(mPullUpY > 0 ? VISIBLE : INVISIBLE);
        mHeader.layout(0, offset - mRefreshDist, width, offset);
        if (content != null) {
            content.layout(0, offset, width, offset + contentHeight);
        }
        mFooter.layout(0, offset + contentHeight, width, offset + contentHeight + mRefreshDist);
    }
}
