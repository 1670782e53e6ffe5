/*
 * Shows a paged list of statements for one need id passed in the launching intent, and closes at
 * once when that id is missing. initData sets up a floating title decoration and fetches page 1.
 * Each successful response is merged into the first response's list, and bindData then turns
 * load-more on or off depending on whether the last page has arrived. Reaching the end of the list
 * raises page and fetches the next page, and an OK result from a child screen reloads from page 1.
 */
package com.sollelix.www.honglonglong.ui.orders.statement;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;

import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.android.widget.FloatingItemDecoration;
import com.baimi.comlib.android.widget.xrecyclerview.XRecyclerView;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.request.StatementListRequest;
import com.sollelix.www.honglonglong.response.StatementListResponse;
import com.sollelix.www.honglonglong.ui.adapter.statement.StatementListAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_statement_list_layout)
public class ActivityStatementList extends NetWrapperActivity {
    /**
     * Intent extra key for the need id; when the intent lacks it, initData finishes the screen.
     */
    public static String NEED_ID = "ActivityStatementList.need_id";
    StatementListRequest request = new StatementListRequest();
    StatementListResponse response;
    StatementListAdapter mAdapter;

    @ViewInject(R.id.main_recycler_list)
    private XRecyclerView mRecyclerView;

    /**
     * Page to request next: loadData copies it into the request, onLoadMore increments it and
     * onActivityResult resets it to 1.
     */
    int page = 1;

    int mOldCount = 0, mNewCount = 0;

    FloatingItemDecoration floatingItemDecoration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Both gestures start off. bindData turns load-more on only once a response shows more
        // pages remain, and pull-refresh stays off here, so the empty onRefresh is not reached
        // from a pull.
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                page++;
                loadData();
            }
        });
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra(NEED_ID)) {
            floatingItemDecoration = new FloatingItemDecoration(this, getResources().getColor(R.color.item_seperate_color)
                , 1, 1, getResources().getColor(R.color.page_background)
                , getResources().getColor(R.color.sub_text_color));
            // Section title height is 40dp converted to pixels for the screen density, e.g. 120 px
            // at a density of 3.0.
            floatingItemDecoration.setmTitleHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()));
            mRecyclerView.addItemDecoration(floatingItemDecoration);
            floatingItemDecoration.setKeys(null);
            request.need_id = intent.getStringExtra(NEED_ID);
            loadData();
        } else {
            finish();
        }
    }

    private void loadData() {
        request.page = page;
        showLoadingDlg();

        HttpUtil.httpGet(request, this, StatementListResponse.class);
    }


    @Override
    public boolean onSuccess(ResponseBase res) {
        // A failed base check closes the screen rather than leaving an empty list behind.
        if (!super.onSuccess(res)) {
            finish();
            return false;
        }
        if (res instanceof StatementListResponse) {
            StatementListResponse r = (StatementListResponse) res;
            // The first response is kept, and later pages add their rows to its list in place (a
            // page 1 replaces them). The adapter holds response.mListInfo, so it sees the new rows
            // without being rebuilt.
            if (response == null) {
                response = r;
            } else {
                if (page == 1) {
                    response.mListInfo.clear();
                }
                response.mListInfo.addAll(r.mListInfo);
                response.current_page = r.current_page;
                response.count = r.count;
            }
            mNewCount = response.mListInfo.size();

            bindData();
        }
        return true;
    }

    private void bindData() {
        // The adapter is built once over response.mListInfo, and later calls only notify it. This
        // works because onSuccess keeps that same list object and edits it in place.
        if (mAdapter == null) {
            mAdapter = new StatementListAdapter(this, response.mListInfo);
            mRecyclerView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
        // Load-more follows the response's own last-page test, and loadMoreComplete ends the
        // footer's loading state after every bind.
        if (!response.isLastPage()) {
            mRecyclerView.setLoadingMoreEnabled(true);
        } else {
            mRecyclerView.setLoadingMoreEnabled(false);
        }
        mRecyclerView.loadMoreComplete();
    }

    /**
     * Any OK result from a child screen is passed on to this screen's caller and triggers a
     * reload from page 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        setResult(RESULT_OK);
        page = 1;
        loadData();
    }
}
