/*
 * Shows one need's detail and its orders in one list, filled by two chained GET requests. The
 * first refresh fetches the detail. Its reply adds a top row and a detail row to mShowData, hands
 * the detail to the orders manager, and then requests the order list. That reply splices flattened
 * machine and order rows into the same list. The adapter holds mShowData itself, so each change to
 * the list is followed by a matching insert notification.
 */
package com.sollelix.www.honglonglong.ui.orders;

import android.content.Intent;
import android.os.Bundle;

import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.android.widget.xrecyclerview.CustomLinearLayoutManager;
import com.baimi.comlib.android.widget.xrecyclerview.XRecyclerView;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.OrderDetailInfo;
import com.sollelix.www.honglonglong.datamodel.ordersitem.NeedDetailOrderInfo;
import com.sollelix.www.honglonglong.datamodel.ordersitem.OrderMachineInfo;
import com.sollelix.www.honglonglong.manager.IManagerOrderCallback;
import com.sollelix.www.honglonglong.manager.MachineOrdersManager;
import com.sollelix.www.honglonglong.request.NeedDetailRequest;
import com.sollelix.www.honglonglong.request.NeedOrderListRequest;
import com.sollelix.www.honglonglong.response.OrderDetailResponse;
import com.sollelix.www.honglonglong.response.orders.OrderDetailListResponse;
import com.sollelix.www.honglonglong.ui.orders.detailadapter.OrderDetailAdapter;
import com.sollelix.www.honglonglong.ui.orders.detailadapter.OrderDetailModel;
import com.sollelix.www.honglonglong.ui.orders.detailadapter.OrderNumModel;
import com.sollelix.www.honglonglong.ui.requirement.model.NeedTopViewModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_orders_detail_info)
public class ActivityOrdersDetailInfo extends NetWrapperActivity {

    /**
     * The need id goes to both requests and to the manager; the status goes only to the order list
     * request and defaults to 2.
     */
    public static final String ORDER_DETAIL_NEED_ID = "ActivityOrdersDetailInfo.need_id";
    public static final String ORDER_DETAIL_STATUS = "ActivityOrdersDetailInfo.status";

    @ViewInject(R.id.main_list)
    private XRecyclerView mList;

    private OrderDetailAdapter mAdapter;
    private List<Object> mShowData;

    MachineOrdersManager mManager;

    private String mNeedId;
    private int mStatus = 2;

    private OrderDetailInfo mDetailInfo;

    public ActivityOrdersDetailInfo() {
        mShowData = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();

        mManager = new MachineOrdersManager(this, new IManagerOrderCallback() {
            @Override
            public void onRefresh() {
                // Tells the calling activity that the manager reported a refresh.
                setResult(RESULT_OK);
            }
        });

        mManager.setOrderIdInfo(mNeedId);
    }

    private void initData() {
        Intent intent = getIntent();
        // Without this extra, mNeedId stays null and null is sent as the need id.
        if (intent.hasExtra(ORDER_DETAIL_NEED_ID)) {
            mNeedId = intent.getStringExtra(ORDER_DETAIL_NEED_ID);
        }

        mStatus = intent.getIntExtra(ORDER_DETAIL_STATUS, 2);

        mList.setLayoutManager(new CustomLinearLayoutManager(this));
        mList.setPullRefreshEnabled(true);
        // Load-more is off because the list has no pages; pull refresh only drives the first load
        // and is turned off once the orders arrive.
        mList.setLoadingMoreEnabled(false);
        mList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadDetailData();
            }

            @Override
            public void onLoadMore() {

            }
        });

        mAdapter = new OrderDetailAdapter(this, mShowData);
        mList.setAdapter(mAdapter);
        // Starts the first load; the listener above turns this refresh into loadDetailData.
        mList.refresh();
    }

    private void loadDetailData() {
        NeedDetailRequest request = new NeedDetailRequest();
        request.needid = mNeedId;
        HttpUtil.httpGet(request, this, OrderDetailResponse.class);
    }

    @Override
    public boolean onSuccess(ResponseBase response) {
        if (!super.onSuccess(response)) {
            return false;
        }

        if (response instanceof OrderDetailResponse) {
            mDetailInfo = ((OrderDetailResponse) response).mDetailInfo;
            mManager.setNeedInfo(mDetailInfo);
            bindDetailInfo();
            // The order list is requested only after the detail is bound, so the top and detail
            // rows already sit at positions 0 and 1 when the orders are spliced in.
            requestOrderList();
        } else if (response instanceof OrderDetailListResponse) {
            bindOrderDetailList((OrderDetailListResponse) response);
        }

        return true;
    }

    /**
     * Each machine with orders adds its own row, then a number row and an order row for each
     * order, so one machine with two orders yields five rows. Machines with a null or empty order
     * list are skipped.
     */
    private void bindOrderDetailList(OrderDetailListResponse response) {
        List<Object> orderList = new ArrayList<>();
        for (OrderMachineInfo info : response.mList) {
            if (info.order_list == null || info.order_list.size() == 0) {
                continue;
            }

            orderList.add(info);

            for (NeedDetailOrderInfo orderInfo : info.order_list) {
                OrderNumModel numModel = new OrderNumModel();

                numModel.order_num = orderInfo.order_num;
                orderList.add(numModel);

                orderInfo.unit_name = info.unit_name;
                orderList.add(orderInfo);
            }
        }

        // Inserts after the top row at 0 and pushes the detail row to the end; five new rows are
        // notified as positions 1 to 5.
        mShowData.addAll(1, orderList);
        mList.notifyItemInserted(1, orderList.size());
        mList.refreshComplete();
        // Keeps a second refresh from appending the top, detail and order rows again.
        mList.setPullRefreshEnabled(false);
    }

    private void requestOrderList() {
        NeedOrderListRequest request = new NeedOrderListRequest();
        request.needid = mNeedId;
        request.status = mStatus;

        HttpUtil.httpGet(request, this, OrderDetailListResponse.class);
    }

    private void bindDetailInfo() {
        if (mStatus != 2 && mStatus != 4) {
        }

        NeedTopViewModel topModel = new NeedTopViewModel();
        topModel.mDetailInfo = mDetailInfo;
        mShowData.add(topModel);

        OrderDetailModel detailInfo = new OrderDetailModel();
        detailInfo.mDetailInfo = mDetailInfo;
        mShowData.add(detailInfo);

        // The count is the whole list size, which matches the two new rows only when the list was
        // empty beforehand, as on the first load.
        mList.notifyItemInserted(0, mShowData.size());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes a child activity's OK result on to this activity's caller.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        }
    }
}
