/*
 * Shows a paged list of money detail records. onCreate builds one request and loads page one;
 * pull-up raises the page number and reloads, while a refresh sets it back to 1. Each successful
 * MoneyDetailResponse is merged into the single response object whose list backs the adapter. The
 * list is then refreshed, and pull-up stays enabled unless the last page was reached.
 */
package com.sollelix.www.honglonglong.ui.wallet;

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

@ContentView(R.layout.activity_wallet_detail_info)
public class ActivityBalanceDetailInfo extends NetWrapperActivity {

    public static final String QUERY_TYPE = "ActivityBalanceDetailInfo.type";//1为余额
    public static final int QUERTY_TYPE_BALANCE = 1;
    MoneyDetailAdapter adapter;
    @ViewInject(R.id.refresh_layout)
    private PullToRefreshLayout mRefresh;
    @ViewInject(R.id.main_list)
    private PullableListView mList;
    private MoneyDetailRequest request;
    /**
     * Created up front so that loadMoreData always has a target; its mListInfo is the list handed
     * to the adapter when the adapter is first made.
     */
    private MoneyDetailResponse response = new MoneyDetailResponse();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pull-down is switched off for the list, which leaves pull-up as the paging gesture.
        mList.setCanPullDown(false);
        request = new MoneyDetailRequest();
       initEvent();
        loadData();
    }

    private void initEvent()
    {
        mRefresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                request.page = 1;
                loadData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

                request.page++;
                loadData();
            }
        });
    }

    private void loadData() {
        showLoadingDlg();
        HttpUtil.httpGet(request, this, MoneyDetailResponse.class);
    }

    @Override
    public boolean onSuccess(ResponseBase result) {
        // When the base class rejects the result, nothing here runs and false is returned.
        if(!super.onSuccess(result)) return  false;

        if(result instanceof MoneyDetailResponse)
        {
            response.loadMoreData((MoneyDetailResponse)result);
            bindData();
        }

        return true;
    }

    private void bindData()
    {
        // The adapter is made on the first result only; later pages just notify it of changes.
        if(adapter== null)
        {
            adapter = new MoneyDetailAdapter(this,response.mListInfo);
            mList.setAdapter(adapter);
        }
        else
        {
            adapter.notifyDataSetChanged();
        }
        binActionInfo();
    }

    private void binActionInfo()
    {
        if(response.isLastPage())
            mList.setbCanPullUp(false);
        else
            mList.setbCanPullUp(true);

        // The load-more indicator is finished 500 ms later, and any exception thrown by that call
        // is ignored.
        mRefresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mRefresh.loadmoreFinish(0);
                } catch (Exception e) {

                }
            }
        },500);



    }
}
