/*
 * Lists credit applications whose status is 0 or 2 in a pull-to-refresh list that pages through
 * results. onCreate sets the filter and starts the first load; pull down restarts at page 1, pull
 * up asks for the next page, and each request shows the loading dialog and sends a GET with this
 * activity as the callback. Accepted pages merge into one shared CreditLoanListResponse, and the
 * list is bound to that response's item list. After each bind, pull-up is enabled or disabled by
 * whether the last page was reached, and the load-more indicator is closed.
 */
package com.sollelix.www.honglonglong.ui.credit;

import android.os.Bundle;

import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.android.widget.PullToRefreshLayout;
import com.baimi.comlib.android.widget.PullableListView;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.request.CreditLoanListRequest;
import com.sollelix.www.honglonglong.response.CreditLoanListResponse;
import com.sollelix.www.honglonglong.ui.adapter.CreditLoanInfoAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

// 额度审核历史
@ContentView(R.layout.activity_credit_check_page)
public class ActivityCreditCheckHistory extends NetWrapperActivity {
    @ViewInject(R.id.main_list)
    private PullableListView mList;

    @ViewInject(R.id.refresh_layout)
    private PullToRefreshLayout mRefresh;

    CreditLoanListRequest request;
    boolean isUpToDown = false;
    /**
     * Accumulates every page received; its current_page drives the next load-more request.
     */
    CreditLoanListResponse response = new CreditLoanListResponse();

    CreditLoanInfoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        request = new CreditLoanListRequest();
        // Both status values are sent as one comma-separated string.
        request.status = "0,2";

        this.initEvent();
    }

    private void initEvent() {
        mList.setCanPullDown(true);
        mList.setbCanPullUp(true);

        this.mRefresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Refresh restarts at page 1. Load more asks for the page after the last one
                // loaded, so a failed page is asked again.
                request.page = 1;
                isUpToDown = true;
                loadData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                request.page = response.current_page + 1;
                isUpToDown = false;
                loadData();
            }
        });

        this.loadData();
    }

    private void loadData() {
        this.showLoadingDlg();
        // The reply comes back to onSuccess on this activity, typed as CreditLoanListResponse.
        HttpUtil.httpGet(this.request, this, CreditLoanListResponse.class);
    }

    @Override
    public boolean onSuccess(ResponseBase result) {
        // Pages are merged only when the base handler accepts the result and it has the expected
        // type; true is returned either way.
        if (super.onSuccess(result) && result instanceof CreditLoanListResponse) {
            this.response.loadMoreData((CreditLoanListResponse) result);
            this.bindData();
        }

        return true;
    }

    private void bindData() {
        if (this.adapter == null) {
            // The adapter is created once over the list held in response.mListInfo; later binds
            // only call notifyDataSetChanged.
            this.adapter = new CreditLoanInfoAdapter(this, this.response.mListInfo);
            mList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        this.binActionInfo();
    }

    private void binActionInfo() {
        // Turning pull-up off on the last page stops further load-more requests.
        if (this.response.isLastPage()) {
            this.mList.setbCanPullUp(false);
        }else {
            this.mList.setbCanPullUp(true);
        }

        this.mRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs half a second after the bind, and any exception from closing the
                    // load-more indicator is swallowed.
                    mRefresh.loadmoreFinish(0);
                } catch(Exception ex) {

                }
            }
        }, 500);
    }

}
