/*
 * Shows one statement's details in a list and lets the user confirm, reject or close it, or
 * confirm or refuse its individual pays. The statement id comes from the launching Intent.
 * loadData requests the statement, and onSuccess binds the returned detail into mShowData, which
 * the adapter renders. Each action builds a request and posts it through HttpUtil with this
 * activity as the callback. The response class passed with each request picks the branch onSuccess
 * takes: reload, show a result dialog, or finish. Confirming goes through the hand-write screen
 * first, and mPayIds and isConfirm carry state across that round trip.
 */
package com.sollelix.www.honglonglong.ui.statement;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.ToastHelper;
import com.baimi.comlib.android.widget.AlertDialog;
import com.baimi.comlib.android.widget.xrecyclerview.XRecyclerView;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.statement.StatementDetailInfo;
import com.sollelix.www.honglonglong.datamodel.statement.StatementPayInfo;
import com.sollelix.www.honglonglong.datamodel.statement.StatementSummaryInfo;
import com.sollelix.www.honglonglong.request.StatementConfirmRequest;
import com.sollelix.www.honglonglong.request.StatementInfoRequest;
import com.sollelix.www.honglonglong.request.statement.StatementCloseRequest;
import com.sollelix.www.honglonglong.request.statement.StatementPayConfirmRequest;
import com.sollelix.www.honglonglong.response.SimpleExResponse;
import com.sollelix.www.honglonglong.response.SimpleResponse;
import com.sollelix.www.honglonglong.response.StatementInfoResponse;
import com.sollelix.www.honglonglong.simpleresponse.SimpleAddResponse;
import com.sollelix.www.honglonglong.ui.dialog.DialogForStatementConfirm;
import com.sollelix.www.honglonglong.ui.dialog.DialogStatementRefuse;
import com.sollelix.www.honglonglong.ui.orders.statement.ActivityHandWrite;
import com.sollelix.www.honglonglong.ui.statement.adapter.StatementDetailAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 结算单详情
 */
@ContentView(R.layout.activity_statement_detail_info_layout)
public class ActivityStatementDetail extends NetWrapperActivity {

    /**
     * Id of the statement shown. It is set from the Intent in initData and reused by every request
     * built here.
     */
    private String mSatementId = "";
    /**
     * Intent extra key that callers must supply; without it initData finishes the activity at
     * once.
     */
    public static String STATEMENT_ID = "ActivityStatementDetail.detail_id";
    private StatementDetailInfo mStatement;
    /**
     * Rows handed to the adapter: the statement first, then, when it has pays, a summary at index
     * 1 followed by the pays. The adapter gets this same list, so it is cleared and refilled in
     * place rather than replaced.
     */
    private List<Object> mShowData = new ArrayList<>();
    private StatementDetailAdapter mAdapter;
    @ViewInject(R.id.main_recycler_list)
    private XRecyclerView mRecyclerView;
    @ViewInject(R.id.action_layout)
    private View mActionViewLayout;
    @ViewInject(R.id.close_action_layout)
    private View mCloseActionViewLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first so the adapter exists before initData's request can lead to
        // bindData.
        initView();
        initData();
    }

    private void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setPullRefreshEnabled(false);
        // The four listeners are fields whose initialisers run at construction, so they are
        // already set when passed here.
        mAdapter = new StatementDetailAdapter(this, mShowData, mOnSingleYesClick,
                mOnSingleNoClick, mOnPayYesClick, mOnPayNoClick);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        Intent intent = getIntent();
        if (!intent.hasExtra(STATEMENT_ID)) {
            finish();
            return;
        }

        mSatementId = intent.getStringExtra(STATEMENT_ID);
        loadData();
    }

    private void loadData() {
        // The size is captured before clearing so the removal notice covers exactly the rows that
        // were shown; on the first load it is 0.
        int size = mShowData.size();
        mShowData.clear();
        mRecyclerView.notifyItemRemoved(0, size);
        StatementInfoRequest statementRequest = new StatementInfoRequest();
        statementRequest.statement_id = mSatementId;

        showLoadingDlg();
        HttpUtil.httpGet(statementRequest, this, StatementInfoResponse.class);
    }

    @Override
    public boolean onSuccess(ResponseBase resp) {
        // When the base class rejects the response, nothing below runs and false is returned.
        if (!super.onSuccess(resp)) {
            return false;
        }

        // Branches are tested in order, so a response matching an earlier type never reaches a
        // later one. A loaded detail is bound, a pay confirm or refusal reloads, a close finishes,
        // and a statement confirm or reject shows the result dialog.
        if (resp instanceof StatementInfoResponse) {
            StatementInfoResponse response = (StatementInfoResponse) resp;
            mStatement = response.mDetailInfo;
            bindData();
        } else if (resp instanceof SimpleExResponse) {
            ToastHelper.show(this, "提交成功");
            // Reloading refreshes the pay rows and both action bars after a pay is confirmed or
            // refused.
            loadData();
        } else if (resp instanceof SimpleAddResponse) {
            ToastHelper.show(this, "关闭处理成功");
            // RESULT_OK tells the launching screen the statement changed before this one closes.
            setResult(RESULT_OK);
            finish();
        } else if (resp instanceof SimpleResponse) {
            setResult(RESULT_OK);
            showSuccessDialog();
        }
        return true;
    }

    private void showSuccessDialog() {
        setResult(RESULT_OK);
        // isConfirm, set by whichever action started the submit, is passed to the dialog.
        // Dismissing the dialog closes this activity.
        DialogForStatementConfirm dialog = new DialogForStatementConfirm(this, isConfirm);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ActivityStatementDetail.this.finish();
            }
        });
        dialog.show();
    }

    private void bindData() {
        // The statement row is added even when there are no pays.
        mShowData.add(mStatement);
        if (mStatement.statement_pays != null && mStatement.statement_pays.size() > 0) {
            mShowData.addAll(mStatement.statement_pays);
            StatementSummaryInfo summaryInfo = new StatementSummaryInfo();
            // Each pay's money is added onto summaryInfo.total_money, and the statement's status
            // is copied onto each pay. For example, pays of 100 and 50 add 150 to the total.
            for (StatementPayInfo pay : mStatement.statement_pays) {
                summaryInfo.total_money = summaryInfo.total_money + pay.money;
                pay.statement_status = mStatement.status;
            }
            // Inserted after the pays, at index 1, so the final order is statement, summary, pays.
            mShowData.add(1, summaryInfo);
        }
        mRecyclerView.notifyItemInserted(0, mShowData.size());

        // The confirm/reject bar shows only while status is 0, and the close bar only while
        // close_status is 1. Both are recomputed on every reload.
        if (mStatement.status == 0) {
            mActionViewLayout.setVisibility(View.VISIBLE);
        } else {
            mActionViewLayout.setVisibility(View.GONE);
        }

        if (mStatement.close_status == 1) {
            mCloseActionViewLayout.setVisibility(View.VISIBLE);
        } else {
            mCloseActionViewLayout.setVisibility(View.GONE);
        }

    }


    /**
     * Whether the last statement action was a confirm (true) or a rejection; it is read only by
     * showSuccessDialog.
     */
    private boolean isConfirm = true;
    private View.OnClickListener mOnSingleYesClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //直接签字
            mPayIds = "";
            isConfirm = true;
            Intent intent = new Intent(ActivityStatementDetail.this,ActivityHandWrite.class);
            startActivityForResult(intent, REQUEST_HAND_WRITE);
        }
    };

    private View.OnClickListener mOnPayYesClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            isConfirm = false;
            // The clicked view's tag must hold the row's StatementPayInfo, or this cast fails.
            final StatementPayInfo payInfo = (StatementPayInfo) view.getTag();
            new AlertDialog(ActivityStatementDetail.this).builder()
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatementPayConfirmRequest request = new StatementPayConfirmRequest();
                            request.statement_pay_id = payInfo.statement_pay_id;
                            request.content = "";
                            // Type 1 marks a pay confirmation with empty content; the refuse path
                            // below sends type 2 with the chosen reason.
                            request.type = 1;

                            doPaySubmit(request);
                        }
                    }).setNegativeButton("取消",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).setTitle("提示").setMsg("确认打款金额吗？").show();
        }
    };

    private View.OnClickListener mOnPayNoClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //打开拒绝dialog
            isConfirm = false;
            final StatementPayInfo payInfo = (StatementPayInfo) view.getTag();
            new DialogStatementRefuse(ActivityStatementDetail.this,
                    new DialogStatementRefuse.IOnReasonSelectionDone() {
                        @Override
                        public void onReasonSelectDone(String content) {
                            StatementPayConfirmRequest request = new StatementPayConfirmRequest();
                            request.statement_pay_id = payInfo.statement_pay_id;
                            request.content = content;
                            request.type = 2;

                            doPaySubmit(request);
                        }
                    }).show();
        }
    };

    private View.OnClickListener mOnSingleNoClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //打开拒绝dialog
            isConfirm = false;
            new DialogStatementRefuse(ActivityStatementDetail.this,
                    new DialogStatementRefuse.IOnReasonSelectionDone() {
                @Override
                public void onReasonSelectDone(String content) {
                    StatementConfirmRequest request = new StatementConfirmRequest();
                    request.statement_id = mSatementId;
                    request.content = content;
                    request.type = "2";

                    doSubmit(request);
                }
            }).show();
        }
    };

    /**
     * Posting with SimpleExResponse makes onSuccess reload the statement instead of finishing.
     */
    private void doPaySubmit(StatementPayConfirmRequest request) {
        showLoadingDlg();
        HttpUtil.httpPost(request, this, SimpleExResponse.class);
    }

    /**
     * Bottom-bar reject. It builds the same request as the row-level reject: type "2" with the
     * selected reason.
     */
    @Event(R.id.btn_reject)
    private void onNoClick(View view) {
        isConfirm = false;
        //拒绝
        new DialogStatementRefuse(ActivityStatementDetail.this,
                new DialogStatementRefuse.IOnReasonSelectionDone() {
                    @Override
                    public void onReasonSelectDone(String content) {
                        StatementConfirmRequest request = new StatementConfirmRequest();
                        request.statement_id = mSatementId;
                        request.content = content;
                        request.type = "2";

                        doSubmit(request);
                    }
                }).show();
    }

    /**
     * Comma-joined pay ids kept between onYesClick and the signature result.
     */
    private String mPayIds;
    @Event(R.id.btn_confirm)
    private void onYesClick(View view) {
        //确认，打开签字界面
        mPayIds = getAllPayIds();
        isConfirm = true;
        Intent intent = new Intent(ActivityStatementDetail.this,ActivityHandWrite.class);
        startActivityForResult(intent, REQUEST_HAND_WRITE);
    }

    /**
     * Joins every pay id with commas; for example, ids 7, 8 and 9 give "7,8,9". With no statement
     * loaded, or no pays, it returns an empty string.
     */
    private String getAllPayIds() {
        if (mStatement == null || mStatement.statement_pays == null || mStatement.statement_pays.size() == 0) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        // sep starts empty so no comma precedes the first id.
        String sep = "";
        for (StatementPayInfo pay:mStatement.statement_pays) {
            builder.append(sep);
            builder.append(pay.statement_pay_id);
            sep = ",";
        }
        return builder.toString();
    }

    public static int REQUEST_HAND_WRITE = 105;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed signing leaves the statement untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_HAND_WRITE) {
            if (data == null) {
                return;
            }

            // Only a result carrying the signature image path leads to a submit.
            if (!data.hasExtra(ActivityHandWrite.SIGN_IMG)) {
                return;
            }

            String signPath = data.getStringExtra(ActivityHandWrite.SIGN_IMG);
            submitHandWriteSign(signPath);
        }

    }

    private void submitHandWriteSign(String signPath) {
        StatementConfirmRequest request = new StatementConfirmRequest();
        // The returned path is wrapped in a File for upload, and type "1" marks this as a confirm.
        request.sign_img = new File(signPath);
        request.statement_id = mSatementId;
        request.statement_pay_ids = mPayIds;
        // Reset right after use so these ids do not carry into a later submit.
        mPayIds = "";
        request.type = "1";

        //提交请求
        doSubmit(request);
    }

    /**
     * Posting with SimpleResponse makes onSuccess show the result dialog, which finishes the
     * activity when dismissed.
     */
    private void doSubmit(StatementConfirmRequest request) {
        if (request == null) {
            return;
        }
        showLoadingDlg();
        HttpUtil.httpPost(request, this, SimpleResponse.class);
    }

    @Event(R.id.close_action_layout1)
    private void onCloseRejectClick(View view) {
        new DialogStatementRefuse(ActivityStatementDetail.this,
                new DialogStatementRefuse.IOnReasonSelectionDone() {
                    @Override
                    public void onReasonSelectDone(String content) {
                        StatementCloseRequest request = new StatementCloseRequest();
                        request.statement_id = mSatementId;
                        request.content = content;
                        // A close rejection is type 2 with a reason; the confirm path below sends
                        // type 1 with empty content.
                        request.type = 2;

                        doCloseRequest(request);
                    }
                }).show();
    }

    @Event(R.id.close_action_layout2)
    private void onCloseConfirmClick(View view) {
        new AlertDialog(ActivityStatementDetail.this).builder()
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatementCloseRequest request = new StatementCloseRequest();
                        request.statement_id = mSatementId;
                        request.content = "";
                        request.type = 1;

                        doCloseRequest(request);
                    }
                }).setNegativeButton("取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setTitle("提示").setMsg("确认关闭吗？").show();
    }

    /**
     * Posting with SimpleAddResponse makes onSuccess report the close, set RESULT_OK and finish.
     */
    private void doCloseRequest(StatementCloseRequest request) {
        showLoadingDlg();
        HttpUtil.httpPost(request, this, SimpleAddResponse.class);
    }
}
