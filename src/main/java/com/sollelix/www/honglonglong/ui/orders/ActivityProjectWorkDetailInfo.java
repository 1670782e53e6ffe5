/*
 * Shows the detail of one payment request. It reads the request id from the intent and fetches the
 * detail with a GET behind a loading dialog. On success it builds a header view and an orders
 * adapter for a list with pulling disabled. The header carries the date, the request number, paid
 * and unpaid amounts, a project image, a status mark and any payment history rows, and the orders
 * come from the same response. The header is added before the adapter is set, which a ListView
 * needs on older Android versions.
 */
package com.sollelix.www.honglonglong.ui.orders;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.StringExt;
import com.baimi.comlib.android.widget.PullableListView;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.workpayinfo.HistoryPayInfo;
import com.sollelix.www.honglonglong.datamodel.workpayinfo.ProjectWorkDetailInfo;
import com.sollelix.www.honglonglong.dialog.DialogBigImageShow;
import com.sollelix.www.honglonglong.request.ProjectWorkDetailInfoRequest;
import com.sollelix.www.honglonglong.response.ProjectWorkDetailInfoResponse;
import com.sollelix.www.honglonglong.ui.adapter.ProjectWorkDetailOrdersAdapter;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description:工作详情Details of work
 */
@ContentView(R.layout.activity_project_work_detail_info)
public class ActivityProjectWorkDetailInfo extends NetWrapperActivity {
    /**
     * Intent key for the payment request id. If the extra is missing, getStringExtra returns null,
     * which overwrites the "" default of mRequestId and is then sent in the request.
     */
    public static String PAYREQUEST_ID = "ActivityProjectWorkDetailInfo.request_id";//请求id

    @ViewInject(R.id.main_list)
    private PullableListView mList;

    private ProjectWorkDetailInfo mDetailInfo;
    private String mRequestId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        // All content arrives in one response, so both pull gestures are turned off.
        mList.setbCanPullUp(false);
        mList.setCanPullDown(false);

        Intent intent = getIntent();
        mRequestId = intent.getStringExtra(PAYREQUEST_ID);

        loadData();
    }

    private void loadData() {
        ProjectWorkDetailInfoRequest request = new ProjectWorkDetailInfoRequest();
        request.payrequest_id = mRequestId;

        showLoadingDlg();

        HttpUtil.httpGet(request, this, ProjectWorkDetailInfoResponse.class);
    }

    @Override
    public boolean onSuccess(ResponseBase response) {
        // Only a reply that the base class accepts reaches the binding code.
        if (!super.onSuccess(response)) {
            return false;
        }

        if (response instanceof ProjectWorkDetailInfoResponse) {
            mDetailInfo = ((ProjectWorkDetailInfoResponse) response).mDetailInfo;
            bindUIData();
        }

        return true;
    }

    private void bindUIData() {

        // Runs once per successful reply, so a second reply would add a second header.
        bindHeaderView();

        ProjectWorkDetailOrdersAdapter adapter = new ProjectWorkDetailOrdersAdapter(this, mDetailInfo.getOrders());
        mList.setAdapter(adapter);
    }

    private void bindHeaderView() {
        // Inflated with no parent, so the root layout parameters from the header XML are not
        // applied and the list assigns its own.
        View headerView = getLayoutInflater().inflate(R.layout.project_work_detail_info_header, null);

        TextView tvDate             = (TextView) headerView.findViewById(R.id.work_detail_date);
        TextView tvRequestNum       = (TextView) headerView.findViewById(R.id.work_detail_request_num);
        TextView tvPayedMoney       = (TextView) headerView.findViewById(R.id.work_payed_money);
        TextView tvUnpayMoney       = (TextView) headerView.findViewById(R.id.work_unpay_money);

        View payedMoneyContainer    = headerView.findViewById(R.id.work_payed_money_layout);
        View unpayMoneyContainer    = headerView.findViewById(R.id.work_unpay_money_layout);
        TextView projectNameText    = (TextView) headerView.findViewById(R.id.work_detail_project_name);
        ImageView projectImg        = (ImageView) headerView.findViewById(R.id.work_detail_img);
        ImageView payState          = (ImageView) headerView.findViewById(R.id.dismiss_img);
        LinearLayout historyLayout  = (LinearLayout) headerView.findViewById(R.id.pay_history_layout);

        tvDate.setText(mDetailInfo.getTime());
        // Builds the "Nth application form" label; for example, num 3 gives "第 3 次申请单".
        tvRequestNum.setText("第 " + mDetailInfo.getNum() + " 次申请单");

        // A zero amount hides its whole row instead of showing zero; any other value is formatted
        // through StringExt.get10ThousandValue.
        if (mDetailInfo.getMoney_yes() == 0) {
            payedMoneyContainer.setVisibility(View.GONE);
        } else {
            payedMoneyContainer.setVisibility(View.VISIBLE);
            tvPayedMoney.setText(StringExt.get10ThousandValue(mDetailInfo.getMoney_yes()));
        }

        if (mDetailInfo.getMoney_no() == 0) {
            unpayMoneyContainer.setVisibility(View.GONE);
        } else {
            unpayMoneyContainer.setVisibility(View.VISIBLE);
            tvUnpayMoney.setText(StringExt.get10ThousandValue(mDetailInfo.getMoney_no()));
        }

        projectNameText.setText(mDetailInfo.getProject_name());

        //显示默认的机器图
        if (projectImg != null) {
            ImageOptions options = new ImageOptions.Builder()
                    .setIgnoreGif(false)
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP) // 缩放方式
                    .setLoadingDrawableId(R.mipmap.ic_main_machine_default)
                    .setFailureDrawableId(R.mipmap.ic_main_machine_default)
                    .build();
            x.image().bind(projectImg, mDetailInfo.getImg_thumb(), options);

            projectImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping opens a larger view and passes both the thumbnail and the full
                    // image.
                    new DialogBigImageShow(ActivityProjectWorkDetailInfo.this, mDetailInfo.getImg_thumb(), mDetailInfo.getImg())
                    .show();
                }
            });
        }

        // The mark image shows only for status 2 and is hidden for every other status.
        if (mDetailInfo.getStatus() == 2) {
            payState.setVisibility(View.VISIBLE);
        } else {
            payState.setVisibility(View.GONE);
        }

        // Adds one history row per payment, in list order; with a null or empty list the whole
        // history section is hidden.
        if (mDetailInfo.getPays() != null && mDetailInfo.getPays().size() > 0) {
            for (int i = 0; i < mDetailInfo.getPays().size(); i++) {
                HistoryPayInfo info = mDetailInfo.getPays().get(i);
                View historyView = getHistoryPayInfoView(info);
                historyLayout.addView(historyView);
            }
        } else {
            historyLayout.setVisibility(View.GONE);
        }

        mList.addHeaderView(headerView);
    }

    private View getHistoryPayInfoView(HistoryPayInfo info) {
        // Each call inflates a new row, also with no parent, and fills it with the payment's time,
        // type and money.
        View itemView = getLayoutInflater().inflate(R.layout.work_detail_history_item, null);

        TextView payTime = (TextView) itemView.findViewById(R.id.history_time);
        TextView payInfo = (TextView) itemView.findViewById(R.id.history_type);
        TextView payMoney = (TextView) itemView.findViewById(R.id.history_money);

        payTime.setText(info.getTime());
        payInfo.setText(info.getType());
        payMoney.setText(info.getMoney());

        return itemView;
    }
}
