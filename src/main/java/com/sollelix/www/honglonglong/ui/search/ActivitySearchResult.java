/*
 * Shows paged results for a key passed in the launching intent, and finishes at once if the intent
 * lacks it. Pull-to-refresh and load-more set the page and call loadData, which sends a
 * MainHallSearchRequest. onSuccess merges each page into one OrderHallResponse whose mShowDataList
 * also backs the adapter. A successful load sets RESULT_OK, which lets the input screen record the
 * key in its history. Opening a detail page or taking a job first checks login and otherwise shows
 * a login prompt.
 */
package com.sollelix.www.honglonglong.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.android.widget.AlertDialog;
import com.baimi.comlib.android.widget.xrecyclerview.CustomLinearLayoutManager;
import com.baimi.comlib.android.widget.xrecyclerview.XRecyclerView;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.common.Constant;
import com.sollelix.www.honglonglong.datamodel.NeedBasicInfo;
import com.sollelix.www.honglonglong.datamodel.mainhall.MainHallNeedMachineInfo;
import com.sollelix.www.honglonglong.manager.IManagerOrderCallback;
import com.sollelix.www.honglonglong.manager.MachineOrdersManager;
import com.sollelix.www.honglonglong.request.search.MainHallSearchRequest;
import com.sollelix.www.honglonglong.response.OrderHallResponse;
import com.sollelix.www.honglonglong.ui.adapter.mainhall.MainHallAdapter;
import com.sollelix.www.honglonglong.ui.requirement.ActivityRequirementDetail;
import com.sollelix.www.honglonglong.ui.requirement.ActivityWebRequirementDetail;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search_result_layout)
public class ActivitySearchResult extends NetWrapperActivity {

    /**
     * Intent extra name; ActivitySearchInput uses it to pass the key.
     */
    public static String SEARCH_KEY = "ActivitySearchResult.search_key";

    @ViewInject(R.id.layout_for_empty)
    private View mEmptyView;

    @ViewInject(R.id.main_list)
    private XRecyclerView mMainList;

    @ViewInject(R.id.tv_sub_title)
    private TextView mTitleTv;

    MainHallAdapter mAdapter;
    private MainHallSearchRequest request;
    OrderHallResponse response;
    /**
     * Set to true by refresh and to false by load-more; decides whether bindHallData and
     * onFinished end the refresh or the load-more indicator.
     */
    boolean isUpToDown = false;

    private int mCurrentPage = 1;

    private String mSearchKey;
    private MachineOrdersManager mManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initSearchKey has already called finish() when it returns false, so the rest of the
        // setup is skipped.
        if (!initSearchKey())
            return;

        // Reloads the list from page 1 whenever the manager asks for a refresh.
        mManager = new MachineOrdersManager(this, new IManagerOrderCallback() {
            @Override
            public void onRefresh() {
                mMainList.refresh();
            }
        });
        initList();
    }

    @Event(R.id.sub_title_container)
    private void onTitleClick(View view) {
        // Both the title and the search button return to the input screen by finishing this
        // screen.
        finish();
    }

    @Event(2131296678)
    private void onBtnSearchClick(View view) {
        finish();
    }

    private boolean initSearchKey() {

        Intent it = getIntent();
        if (it.hasExtra(SEARCH_KEY))
        {
            mSearchKey = it.getStringExtra(SEARCH_KEY);
            mTitleTv.setText(mSearchKey);
            return true;
        }

        finish();
        return false;
    }

    private void initList() {

        mMainList.setLayoutManager(new CustomLinearLayoutManager(this));
        mMainList.setLoadingMoreEnabled(true);
        mMainList.setPullRefreshEnabled(true);
        mMainList.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // A refresh always restarts at page 1. Load-more requests the page after the last
                // one received, so a failed load is asked for again.
                mCurrentPage = 1;
                isUpToDown = true;
                loadData();
            }

            @Override
            public void onLoadMore() {
                // Based on the page the server last reported, not on mCurrentPage.
                mCurrentPage = response.current_page + 1;
                isUpToDown = false;
                loadData();
            }
        });


        request = new MainHallSearchRequest();
        request.keyword = mSearchKey;

        // Created empty so the adapter and later merges share its mShowDataList.
        response = new OrderHallResponse();

        mAdapter = new MainHallAdapter(this, response.mShowDataList, new MainHallAdapter.IOnMainHallEventCallBack() {
            @Override
            public void onShowMoney(MainHallNeedMachineInfo need) {

                if (!Constant.isValidLogin()) {
                    showLoginDialog("您还没有登录哦，登录后才能抢活。");
                    return;
                }
                gotoDetailPage(need);
            }

            @Override
            public void onWebSourceDetail(NeedBasicInfo need) {
                if (!Constant.isValidLogin()) {
                    showLoginDialog("您还没有登录哦，登录后才能抢活。");
                    return ;
                }
                // Takes a job from another source through the manager, using the need's id and
                // phone, after the login check.
                mManager.confirmInvokeProject(need.need_id, need.gc_phone);
            }

            @Override
            public void onShowDetail(String id) {
                gotoDetailPage(id);
            }
        }, mSearchKey);
        mMainList.setAdapter(mAdapter);

        // Starts the first load through the same refresh path that a pull uses.
        mMainList.refresh();
    }

    protected void gotoDetailPage(String ids) {
        if (!Constant.isValidLogin()) {
            showLoginDialog("您还没有登录哦，登录后才能抢活。");
            return;
        }

        Intent it = new Intent(this, ActivityRequirementDetail.class);
        it.putExtra("ActivityRequirementDetail.ids", ids);
        startActivity(it);
    }

    /**
     * Source 0 opens the regular detail screen, which checks login again; any other source opens
     * the web detail screen.
     */
    protected void gotoDetailPage(NeedBasicInfo need) {
        if (!Constant.isValidLogin()) {
            showLoginDialog("请先登录");
            return;
        }

        if (need.source == 0)
            gotoDetailPage(need.need_id);
        else
            gotoSourceOneDetailPage(need.need_id);
    }

    private void gotoSourceOneDetailPage(String need_id) {

        Intent it = new Intent(this, ActivityWebRequirementDetail.class);
        it.putExtra("ActivityWebRequirementDetail.ids", need_id);
        startActivity(it);
    }


    @Override
    protected void showLoginDialog(String msg) {
        new AlertDialog(this).builder()
                .setPositiveButton("去登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoActivityLogin();
                    }
                })
                .setNegativeButton("知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setTitle("提示")
                .setMsg(msg)
                .show();
    }

    /**
     * Unlike the id-only overload, this adds the from_offer flag; its only caller has already
     * checked login.
     */
    private void gotoDetailPage(MainHallNeedMachineInfo info) {
        Intent it = new Intent(this, ActivityRequirementDetail.class);
        it.putExtra("ActivityRequirementDetail.ids", info.need_id);
        it.putExtra("ActivityRequirementDetail.from_offer", true);
        startActivity(it);
    }


    private void loadData() {
        request.page = mCurrentPage;
        // This activity is the callback, so results arrive in onSuccess and onFinished.
        HttpUtil.httpGet(request, this, OrderHallResponse.class);
    }

    @Override
    public boolean onSuccess(ResponseBase response) {
        if (response instanceof OrderHallResponse) {

            // When the base class reports a failure, binding with null still updates the empty
            // view, the load-more state and the indicators.
            if (!super.onSuccess(response)) {
                bindHallData(null);
                return false;
            }
            OrderHallResponse rsp = (OrderHallResponse) response;
            this.response.loadMoreData(rsp);
            bindHallData(rsp.mShowDataList);

            // Any successful page marks the search as done, so ActivitySearchInput adds the key to
            // its history.
            setResult(RESULT_OK);
        }
        return true;
    }

    private void bindHallData(List<Object> newRows) {

        if (newRows != null
                && newRows.size() > 0) {
            // The start position assumes the merged rows were appended at the end; for example, 20
            // rows after merging 10 new ones gives start 10.
            mMainList.notifyItemInserted(newRows, response.mShowDataList.size() - newRows.size());
        }

        // 无数据
        if (response.total == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }

        // Load-more is switched off on the last page and on again otherwise, so a later refresh
        // turns it back on.
        if (response.isLastPage()) {
            mMainList.setLoadingMoreEnabled(false);
        } else {
            mMainList.setLoadingMoreEnabled(true);
        }
        // Ends the active indicator after 500 ms; any exception from the list is ignored.
        mMainList.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    if (isUpToDown) {
                        mMainList.refreshComplete();
                    } else {
                        mMainList.loadMoreComplete();
                    }
                } catch (Exception e) {
                }
            }
        }, 500);
    }

    /**
     * 每次请求完数据之后的操作
     */
    @Override
    public void onFinished() {
        super.onFinished();
        if (isUpToDown) {
            mMainList.refreshComplete();
            // Once a refresh-type load ends, pulling to refresh is switched off, and load-more
            // still works.
            mMainList.setPullRefreshEnabled(false);
        } else {
            mMainList.loadMoreComplete();
        }
    }


}
