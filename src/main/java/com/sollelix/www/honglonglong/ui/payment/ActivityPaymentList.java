/*
 * Lists payment records filtered by a type chosen from a radio group, paging with pull-to-refresh
 * and load-more, and lets each row be opened, confirmed or rejected. Rows live in mDataList, which
 * the adapter shares, so every change to that list is paired with a notify call on mList. loadData
 * sends mPage and mPayType. onSuccess appends list pages, or reloads after a confirm or reject
 * post. onFinished then closes whichever loading state was active and sets load-more from the
 * latest list response. Row buttons record their row in mSelectedInfo, and doSubmit later reads
 * that row's id.
 */
package com.sollelix.www.honglonglong.ui.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.ToastHelper;
import com.baimi.comlib.android.widget.AlertDialog;
import com.baimi.comlib.android.widget.xrecyclerview.CustomLinearLayoutManager;
import com.baimi.comlib.android.widget.xrecyclerview.XRecyclerView;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.CommonAdapter;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ViewHolder;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.payment.PayListInfo;
import com.sollelix.www.honglonglong.request.payment.PaymentConfirmRequest;
import com.sollelix.www.honglonglong.request.payment.PaymentListRequest;
import com.sollelix.www.honglonglong.response.SimpleResponse;
import com.sollelix.www.honglonglong.response.payment.PaymentListResponse;
import com.sollelix.www.honglonglong.ui.payment.dialog.DialogForRejectReason;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_payment_list_layout)
public class ActivityPaymentList extends NetWrapperActivity {
    @ViewInject(R.id.news_rg_container)
    private RadioGroup mRbGroup;

    @ViewInject(R.id.main_list)
    private XRecyclerView mList;

    /**
     * Backing list shared with PaymentListAdapter. It is cleared on a refresh or a type change and
     * appended to once per page.
     */
    private List<PayListInfo> mDataList = new ArrayList<>();
    /**
     * Type filter sent with each list request. It starts at "1" and is replaced by the checked
     * radio button's tag text.
     */
    private String mPayType = "1";

    private int mPage = 1;

    PaymentListResponse mListResponse;
    private PayListInfo mSelectedInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRbGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) findViewById(checkedId);
                // Each radio button needs a tag, because the tag's text becomes the filter value.
                mPayType = radioButton.getTag().toString();
                //清空数据
                int size = mDataList.size();
                mDataList.clear();
                // The removal is announced for the old size before refreshing, so the view keeps
                // no rows the list no longer has.
                mList.notifyItemRemoved(0, size);
                mList.refresh();
            }
        });
        initView();

    }

    private void initView() {
        mList.setLayoutManager(new CustomLinearLayoutManager(this));
        mList.setPullRefreshEnabled(true);
        mList.setLoadingMoreEnabled(false);
        mList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1 and drops the old query's rows before fetching.
                mPage = 1;
                int size = mDataList.size();
                mDataList.clear();
                mList.notifyItemRemoved(0, size);
                loadData();
            }

            @Override
            public void onLoadMore() {
                mPage++;
                loadData();
            }
        });
        mList.setAdapter(new PaymentListAdapter());
        // Issued after the adapter and listener are attached; every other reload in this screen
        // also goes through refresh().
        mList.refresh();
    }

    private void loadData() {
        // Each call builds a fresh request from the current page and type.
        PaymentListRequest request = new PaymentListRequest();
        request.page = mPage;
        request.type = mPayType;
        HttpUtil.httpGet(request, this, PaymentListResponse.class);
    }

    @Override
    public boolean onSuccess(ResponseBase res) {
        if (!super.onSuccess(res)) {
            return false;
        }
        if (res instanceof PaymentListResponse) {
            PaymentListResponse r = (PaymentListResponse) res;
            mListResponse = r;
            // New rows go at the end, and the insert starts at the old size. E.g. 10 rows plus a
            // page of 10 gives 20 rows and an insert of 10 rows at position 10.
            mDataList.addAll(r.mList);
            mList.notifyItemInserted(mDataList.size() - r.mList.size(), r.mList.size());
        }
        if (res instanceof SimpleResponse) {
            ToastHelper.show(this, "操作成功");
            // A confirm or reject reply reloads the list so the changed statuses show.
            mList.refresh();
        }

        return true;
    }

    @Override
    public void onFinished() {
        super.onFinished();
        // mPage tells which gesture started the load: page 1 ends a refresh, and any higher page
        // ends a load-more.
        if(mPage==1){
            mList.refreshComplete();
        }else {
            mList.loadMoreComplete();
        }
        // mListResponse holds the latest list response. Before one arrives, load-more keeps its
        // current state.
        if(mListResponse!=null) {
            if (mListResponse.isLastPage()) {
                mList.setLoadingMoreEnabled(false);
            } else {
                mList.setLoadingMoreEnabled(true);
            }
        }
    }

    class PaymentListAdapter extends CommonAdapter<PayListInfo> {
        public PaymentListAdapter() {
            super(ActivityPaymentList.this, R.layout.pay_list_item_layout, mDataList);
        }

        @Override
        protected void convert(ViewHolder holder, final PayListInfo payListInfo, int position, List<Object> payloads) {
            holder.setText(R.id.text_money, payListInfo.pay_money);
            holder.setText(R.id.text_name, payListInfo.statement_name);
            holder.setText(R.id.text_date, "结算日期：" + payListInfo.statement_date);
            holder.setText(R.id.text_need_name, payListInfo.need_name);
            // The action buttons show only for status "2". The image below gets an icon for "4" or
            // "2" and is cleared otherwise, so a reused row view keeps no stale icon.
            holder.setVisible(R.id.action_layout, ("2".equals(payListInfo.status)));
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewDetail(payListInfo);
                }
            });
            holder.setOnClickListener(R.id.btn_reject, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is remembered before the dialog opens, because doSubmit reads it
                    // only after the user answers.
                    mSelectedInfo = payListInfo;
                    onRejectClick();
                }
            });
            holder.setOnClickListener(R.id.btn_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectedInfo = payListInfo;
                    onConfirmClick();
                }
            });
            ImageView imgStatus = (ImageView)holder.getView(R.id.img_status);
            if("4".equals(payListInfo.status)){
                imgStatus.setImageResource(R.mipmap.ic_payment_status__4);
            }else if("2".equals(payListInfo.status)){
                imgStatus.setImageResource(R.mipmap.ic_payment_status__2);
            }else{
                imgStatus.setImageBitmap(null);
            }
        }
    }

    private void onViewDetail(PayListInfo payListInfo) {
        Intent intent = new Intent(this, ActivityPaymentDetail.class);
        intent.putExtra(ActivityPaymentDetail.PAYMENT_ID, payListInfo.detail_id);
        // The detail screen sets RESULT_OK after a confirm or reject, and onActivityResult turns
        // that into a refresh.
        startActivityForResult(intent, 102);
    }

    private void onRejectClick() {
        new DialogForRejectReason(this, new DialogForRejectReason.IOnInputDoneCallBack() {
            @Override
            public void inputDone(String contents) {
                PaymentConfirmRequest request = new PaymentConfirmRequest();
                request.type = "2";
                request.remark = contents;
                doSubmit(request);
            }
        }).show();
    }

    private void onConfirmClick() {
        new AlertDialog(this).builder().setMsg("请确认实发工资金额是否正确?")
            .setTitle("确认工资单")
            .setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PaymentConfirmRequest request = new PaymentConfirmRequest();
                    request.type = "1";
                    doSubmit(request);
                }
            }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    private void doSubmit(PaymentConfirmRequest request) {
        // Uses whichever row last had its reject or confirm button tapped.
        request.detail_id = mSelectedInfo.detail_id;
        showLoadingDlg();
        HttpUtil.httpPost(request, this, SimpleResponse.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result reloads; backing out of the detail screen leaves the list as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        mList.refresh();
    }
}
