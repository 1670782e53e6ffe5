/*
 * Shows repayment records from a MoneyDetailRequest, sent without a filter, in a pull-to-refresh
 * list. The first page loads in onCreate; pull down resets the page to 1 and pull up increments
 * it, and each request shows the loading dialog and sends a GET answered in onSuccess. Accepted
 * replies merge into one MoneyDetailResponse whose item list backs a MoneyDetailAdapter, and
 * pull-up stays enabled until that response reports its last page.
 */
package com.sollelix.www.honglonglong.ui.credit;

import android.os.Bundle;

import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.android.widget.PullToRefreshLayout;
import com.baimi.comlib.android.widget.PullableListView;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.request.MoneyDetailRequest;
import com.sollelix.www.honglonglong.response.MoneyDetailResponse;
import com.sollelix.www.honglonglong.ui.adapter.MoneyDetailAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

// 已还款历史
@ContentView(R.layout.activity_credit_pay_history_page)
public class ActivityCreditPayHistory extends NetWrapperActivity {
    @ViewInject(R.id.main_list)
    private PullableListView mList;

    @ViewInject(R.id.refresh_layout)
    private PullToRefreshLayout mRefresh;

    MoneyDetailAdapter adapter;

    private MoneyDetailRequest request;

    boolean isUpToDown = false;
    /**
     * Holds all pages merged so far; it is created up front so onSuccess can merge into it from
     * the first reply.
     */
    private MoneyDetailResponse response = new MoneyDetailResponse();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.request = new MoneyDetailRequest();

        this.initEvent();
    }

    private void initEvent() {
        mList.setCanPullDown(true);
        mList.setbCanPullUp(true);

        this.mRefresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                request.page = 1;
                isUpToDown = true;
                loadData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-up asks for the page after the one last requested, so page 1 is followed by
                // page 2.
                request.page++;
                isUpToDown = false;
                loadData();
            }
        });

        this.loadData();
    }

    private void loadData() {
        this.showLoadingDlg();
        HttpUtil.httpGet(this.request, this, MoneyDetailResponse.class);
    }

    @Override
    public boolean onSuccess(ResponseBase result) {
        // A result the base handler rejects makes this method return false; accepted results
        // return true whether or not they are merged.
        if (!super.onSuccess(result))
            return false;

        if (result instanceof MoneyDetailResponse) {
            this.response.loadMoreData((MoneyDetailResponse) result);
            this.bindData();
        }

        return true;
    }

    private void bindData() {
        if (this.adapter == null) {
            // Created once over response.mListInfo; after that, new data only triggers
            // notifyDataSetChanged.
            this.adapter = new MoneyDetailAdapter(this, this.response.mListInfo);
            mList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        this.binActionInfo();
    }

    private void binActionInfo() {
        // Disabling pull-up on the last page prevents requests past the end of the list.
        if (this.response.isLastPage()) {
            this.mList.setbCanPullUp(false);
        }else {
            this.mList.setbCanPullUp(true);
        }

        // Half a second after binding, the load-more indicator is closed, and any exception from
        // it is ignored.
        this.mRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mRefresh.loadmoreFinish(0);
                } catch(Exception ex) {

                }
            }
        }, 500);
    }
}
