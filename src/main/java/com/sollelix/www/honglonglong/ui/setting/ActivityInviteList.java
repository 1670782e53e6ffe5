/*
 * Shows the invited-friends list in a pull-to-refresh recycler view with a header row, loading it
 * page by page. onCreate binds the adapter to the shared mData list and starts the first load with
 * refresh(). The loading listener sets mPage and calls loadData, onSuccess appends each page to
 * mData and notifies the view, and onFinished stops the refresh or load-more indicator.
 */
package com.sollelix.www.honglonglong.ui.setting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.android.widget.xrecyclerview.XRecyclerView;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.CommonAdapter;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ViewHolder;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.personal.InviteData;
import com.sollelix.www.honglonglong.request.personal.InviteListRequest;
import com.sollelix.www.honglonglong.response.personal.InviteListResponse;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 已邀请好友列表
 */
@ContentView(R.layout.activity_invite_list_layout)
public class ActivityInviteList extends NetWrapperActivity {

    @ViewInject(R.id.main_list)
    private XRecyclerView mList;

    /**
     * Backs the adapter directly, so rows appended here are what the list shows.
     */
    List<InviteData> mData = new ArrayList<>();
    /**
     * mPage is the page being requested; mLoadedPage is the last page that came back successfully,
     * 0 before any.
     */
    private int mPage = 1;
    private int mLoadedPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mList.setLayoutManager(new LinearLayoutManager(this));
        View mHeadView = getLayoutInflater().inflate(R.layout.invite_list_header, null);
        mList.addHeaderView(mHeadView);
        // Load-more stays off until a response reports that more pages exist.
        mList.setLoadingMoreEnabled(false);
        mList.setPullRefreshEnabled(true);
        InviteListAdapter mAdapter = new InviteListAdapter();
        mList.setAdapter(mAdapter);
        mList.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                mPage = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                // Asks for the page after the last one loaded, so a failed page is asked again.
                mPage = mLoadedPage + 1;
                loadData();
            }

        });
        mList.refresh();
    }

    private void loadData() {
        InviteListRequest request = new InviteListRequest();
        request.page = mPage;
        HttpUtil.httpGet(request, this, InviteListResponse.class);
    }

    @Override
    public boolean onSuccess(ResponseBase responseBase) {
        if (!super.onSuccess(responseBase)) {
            return false;
        }
        if (responseBase instanceof InviteListResponse) {
            InviteListResponse result = (InviteListResponse) responseBase;
            mLoadedPage = mPage;
            // Paging is enabled only while the server says pages remain.
            mList.setLoadingMoreEnabled(!result.isLastPage());
            // Rows are appended at the old size: with 20 rows held and a page of 10, items 20 to
            // 29 are notified.
            int start = mData.size();
            mData.addAll(result.mList);
            mList.notifyItemInserted(start, result.mList.size());
        }
        return true;
    }

    @Override
    public void onFinished() {
        super.onFinished();
        // Once any load ends, pull-to-refresh is switched off, and mPage picks the indicator to
        // stop: page 1 came through the refresh path, later pages through load-more.
        mList.setPullRefreshEnabled(false);
        if (mPage == 1) {
            mList.refreshComplete();
        } else {
            mList.loadMoreComplete();
        }
    }

    private class InviteListAdapter extends CommonAdapter<InviteData> {
        public InviteListAdapter() {
            super(ActivityInviteList.this, R.layout.invite_list_item, mData);
        }

        @Override
        protected void convert(ViewHolder holder, InviteData item, int position, List<Object> payloads) {
            holder.setText(R.id.tv_phone, item.phone);
            holder.setText(R.id.tv_name, item.name);
            holder.setText(R.id.tv_time, item.time);
        }
    }

}
