/*
 * Shows a paged list of order groups for the order type picked in a radio-group tab, whose tag
 * string holds the numeric type. onCreateView wires the list, creates the request, response and
 * adapter once, checks the tab given by the fragment arguments, then either asks the user to log
 * in or starts a refresh. Pull-refresh and load-more set request.page and call loadData, which
 * issues an HTTP GET with this fragment as the callback. onSuccess passes each page to the shared
 * orderResponse, and bindData notifies the inserted rows, toggles load-more and the empty view,
 * and ends the pull indicator. isUpToDown, set by the listener and read in bindData, decides
 * whether the refresh or the load-more indicator is completed.
 */
package com.sollelix.www.honglonglong.ui.mainfragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.android.widget.AlertDialog;
import com.baimi.comlib.android.widget.xrecyclerview.CustomLinearLayoutManager;
import com.baimi.comlib.android.widget.xrecyclerview.XRecyclerView;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.common.Constant;
import com.sollelix.www.honglonglong.request.OrderListRequest;
import com.sollelix.www.honglonglong.response.OrdersGroupListResponse;
import com.sollelix.www.honglonglong.ui.ActivityMain;
import com.sollelix.www.honglonglong.ui.BaseFragment;
import com.sollelix.www.honglonglong.ui.adapter.order.OrdersGroupAdapter;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 主界面-订单信息
 */
@ContentView(R.layout.fragment_main_oder)
public class FragmentOrderInfo extends BaseFragment {

    /**
     * Also the key under which the fragment arguments carry the initial order type.
     */
    public static final String TAG = "FragmentOrderInfo";

    @ViewInject(R.id.main_recycler_list)
    private XRecyclerView mList;
    @ViewInject(R.id.layout_for_empty)
    private View mEmptyView;

    @ViewInject(R.id.order_rg_container)
    private RadioGroup mOrderTypeGroup;


    /**
     * The adapter, request and response are created together in initData and kept for the
     * fragment's lifetime, including across view rebuilds.
     */
    private OrdersGroupAdapter mMainAdapter;
    private OrderListRequest request;
    private OrdersGroupListResponse orderResponse;
    /**
     * True while a pull-refresh is running and false during load-more; bindData reads it to finish
     * the matching indicator.
     */
    boolean isUpToDown = true;

    /**
     * Compared only with the argument value; the type actually sent comes from the checked
     * button's tag.
     */
    public static final int ORDER_TYPE_ARGUE = 0;
    public static final int ORDER_TYPE_WAIT_IN = 1;
    public static final int ORDER_TYPE_WORK = 2;
    private int iType = ORDER_TYPE_ARGUE;

    /**
     * The -1 start means no tab has been handled yet; checkedChanged uses this id to skip a
     * repeated selection.
     */
    private int lastCheckedId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initEvent();
        // Must run before the request.type write below, because it creates the request on first
        // use.
        initData();


        // orderType defaults to ORDER_TYPE_ARGUE when no argument is stored under TAG.
        // ORDER_TYPE_WORK leaves the group's checked state as the layout sets it.
        int orderType = 0;
        Bundle bundle = getArguments();
        if (null != bundle && bundle.containsKey(TAG)) {
            orderType = bundle.getInt(TAG);
        }

        if (orderType != ORDER_TYPE_WORK) {
            if (ORDER_TYPE_ARGUE == orderType) {
                mOrderTypeGroup.check(R.id.order_rb_0);
            } else if (ORDER_TYPE_WAIT_IN == orderType) {
                // The button checked here sets the type through its own tag, so the tag of
                // order_rb_2 decides what this argument loads.
                mOrderTypeGroup.check(R.id.order_rb_2);
            }
        }
        // The type and the last checked tab follow the tab shown, also when the view is rebuilt
        // after another tab was chosen.
        lastCheckedId = mOrderTypeGroup.getCheckedRadioButtonId();
        // The tag must parse as an integer; unlike checkedChanged, this parse has no catch around
        // it.
        iType = Integer.valueOf(mRootView.findViewById(lastCheckedId).getTag().toString());
        request.type = iType;
        mMainAdapter.setOrderType(iType);

        // Registered only after the initial check, so checking the starting tab does not also run
        // checkedChanged and start a second refresh.
        mOrderTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                checkedChanged(group, checkedId);
            }
        });
        // Without a valid login no request is sent; the dialog can only be closed through its two
        // buttons.
        if (!Constant.isValidLogin()) {
            showNoLoginWarning();
        } else {
            mList.refresh();
        }
        return mRootView;
    }


    /**
     * The null check creates the objects once, so a rebuilt view keeps its request, paging state
     * and rows and only attaches the adapter to the new list view.
     */
    private void initData() {
        // 适配器
        if (null == mMainAdapter) {
            request = new OrderListRequest();
            orderResponse = new OrdersGroupListResponse();
            mMainAdapter = new OrdersGroupAdapter(getContext(), orderResponse.mShowDataList);
        }
        mList.setAdapter(mMainAdapter);
    }

    private void initEvent() {
        mList.setLayoutManager(new CustomLinearLayoutManager(getContext()));
        mList.setPullRefreshEnabled(true);
        mList.setLoadingMoreEnabled(true);

        mList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isUpToDown = true;
                // Page 1 makes loadData clear the rows already shown before the request goes out.
                request.page = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                isUpToDown = false;
                // The page after the last one received, so a failed load is asked for again.
                request.page = orderResponse.current_page + 1;
                loadData();
            }
        });
    }


    private void showNoLoginWarning() {
        new AlertDialog(getActivity()).builder()
                .setPositiveButton("去登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoActivityLogin();
                    }
                })
                .setNegativeButton("返回首页", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityMain activityMain = (ActivityMain) mContext;
                        if (null != activityMain) {
                            activityMain.showMainHallPage();
                        }
                    }
                })
                .setTitle("提示")
                .setCancelable(false)
                .setTouchOutSideCancelable(false)
                .setMsg("您尚未登录，需要现在去登录吗？")
                .show();
    }


    /**
     * Runs when the user picks another tab: stores the type and reloads from page 1.
     */
    private void checkedChanged(RadioGroup group, int checkedId) {
        RadioButton currentRadio = (RadioButton) mRootView.findViewById(checkedId);
        // Only the newly checked button goes on.
        if (!currentRadio.isChecked()) return;
        // 避免重复请求
        if (checkedId == lastCheckedId) {
            return;
        }
        lastCheckedId = checkedId;

        String tag = currentRadio.getTag().toString();
        try {
            // If the tag does not parse, iType keeps the previous type, and that type is requested
            // again.
            iType = Integer.valueOf(tag);
        } catch (Exception e) {
        }

        request.type = iType;

        mList.smoothScrollToPosition(0);
        // Reloads the first page for the new type; the adapter is told the type after the refresh
        // is started.
        mList.refresh();

        mMainAdapter.setOrderType(iType);
    }

    private void loadData() {


        // Clearing here makes page 1 start at index 0, which is the insert position bindData then
        // computes.
        if (request.page == 1) {// 下拉刷新
            if (null != orderResponse) {
                if (null != orderResponse.mShowDataList && orderResponse.mShowDataList.size() > 0) {
                    orderResponse.mShowDataList.clear();
                    mList.notifyItemRemoved(orderResponse.mShowDataList, 0);
                }
            }
        }

        HttpUtil.httpGet(request, this, OrdersGroupListResponse.class);
    }


    @Override
    public boolean onSuccess(ResponseBase responseBase) {
        // If the base handling rejects the response, nothing is bound.
        if (!super.onSuccess(responseBase)) return false;
        if (responseBase instanceof OrdersGroupListResponse) {
            OrdersGroupListResponse response = (OrdersGroupListResponse) responseBase;
            if (null == orderResponse) {
                orderResponse = response;
            } else {
                // Since initData always creates orderResponse, each page normally goes through
                // loadMoreData.
                orderResponse.loadMoreData(response);
            }
            // Only this page's rows are passed, not the whole list.
            bindData(response.mShowDataList);
        }
        return true;
    }

    private void bindData(List<Object> showList) {

        if (null != showList && showList.size() > 0) {
            // 显示的数据
            mList.notifyItemInserted(showList, orderResponse.mShowDataList.size() - showList.size());
        }


        // 无更多数据
        if (orderResponse.isLastPage()) {
            mList.setLoadingMoreEnabled(false);
        } else {
            mList.setLoadingMoreEnabled(true);
        }

        // The empty view follows orderResponse.mList, not the shown list.
        if (null == orderResponse.mList || orderResponse.mList.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }


        // isUpToDown is read when the task runs 500 ms later, so it reflects the latest load
        // started by then; errors while completing are ignored.
        mList.postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    // 下滑刷新
                    if (isUpToDown) {
                        mList.refreshComplete();
                    }
                    // 上拉加载
                    else {
                        mList.loadMoreComplete();
                    }
                } catch (Exception e) {
                }


            }
        }, 500);
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null request means the view has never been built, so there is nothing to reload.
        if (null == request) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            request.page = 1;
            // The reload skips the pull listener, so isUpToDown keeps its last value and bindData
            // completes whichever indicator the previous load used.
            loadData();
        }
    }

    /**
     * Only scrolls the list to the top; it does not reload data.
     */
    public void refresh() {
        if (null != mList) {
            mList.smoothScrollToPosition(0);
        }
    }
}
