/*
 * Loads one payment record named by the PAYMENT_ID extra, shows its fields, and lets the user
 * confirm it or reject it with a reason. initData sends the detail request, and the reply is
 * stored in mDetailInfo and drawn by bindUIData, which shows the action buttons only when the
 * status is "2". Both buttons build a PaymentConfirmRequest, which doSubmit completes with the
 * record's detail id and posts. The SimpleResponse reply sets RESULT_OK and closes the screen so
 * the caller can reload.
 */
package com.sollelix.www.honglonglong.ui.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.ToastHelper;
import com.baimi.comlib.android.widget.AlertDialog;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.payment.PayDetailInfo;
import com.sollelix.www.honglonglong.request.payment.PaymentConfirmRequest;
import com.sollelix.www.honglonglong.request.payment.PaymentDetailRequest;
import com.sollelix.www.honglonglong.response.SimpleResponse;
import com.sollelix.www.honglonglong.response.payment.PaymentDetailResponse;
import com.sollelix.www.honglonglong.ui.payment.dialog.DialogForRejectReason;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_payment_detail_layout)
public class ActivityPaymentDetail extends NetWrapperActivity {
    public static String PAYMENT_ID = "ActivityPaymentDetail.payment_id";

    /**
     * Set only by the detail response. doSubmit reads its detail_id, so a submit needs the detail
     * to have arrived first.
     */
    private PayDetailInfo mDetailInfo;

    @ViewInject(R.id.action_view)
    private View mActionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // getStringExtra gives null when the extra is absent, and the request is still sent with
        // that null id.
        String id = intent.getStringExtra(PAYMENT_ID);
        PaymentDetailRequest request = new PaymentDetailRequest();
        request.detail_id = id;

        showLoadingDlg();
        HttpUtil.httpGet(request, this, PaymentDetailResponse.class);
    }

    @Override
    public boolean onSuccess(ResponseBase res) {
        if (!super.onSuccess(res)) {
            return false;
        }
        // Two replies share this callback, the detail fetch and the confirm or reject post, and
        // they are told apart by response class.
        if(res instanceof PaymentDetailResponse){
            PaymentDetailResponse r = (PaymentDetailResponse) res;
            mDetailInfo = r.mDetailInfo;
            bindUIData();
        }else if(res instanceof SimpleResponse){
            // RESULT_OK lets the calling list reload after this screen closes.
            setResult(RESULT_OK);
            ToastHelper.show(this, "提交成功");
            finish();
        }
        return true;
    }

    private void bindUIData() {
        ((TextView)findViewById(R.id.pay_payment_bank_name)).setText(mDetailInfo.account_bank);
        ((TextView)findViewById(R.id.pay_payment_bank_num)).setText(mDetailInfo.card);
        ((TextView)findViewById(R.id.pay_need_name)).setText(mDetailInfo.need_name);
        ((TextView)findViewById(R.id.pay_payment_real_pay)).setText(mDetailInfo.pay_money);
        ((TextView)findViewById(R.id.pay_payment_id_num)).setText(mDetailInfo.sfzh);
        ((TextView)findViewById(R.id.pay_payment_sign_date)).setText(mDetailInfo.statement_date);
        ((TextView)findViewById(R.id.pay_payment_month)).setText(mDetailInfo.statement_month);
        ((TextView)findViewById(R.id.pay_team_name)).setText(mDetailInfo.team_name);
        ((TextView)findViewById(R.id.pay_payment_member_type)).setText(mDetailInfo.type_name);
        ((TextView)findViewById(R.id.pay_payment_name)).setText(mDetailInfo.user_name);

        // The action buttons appear only for status "2"; any other value, null included, hides
        // them.
        if("2".equals(mDetailInfo.status)){
            mActionView.setVisibility(View.VISIBLE);
        }else{
            mActionView.setVisibility(View.GONE);
        }
    }

    @Event(R.id.btn_confirm)
    private void onAcceptClick(View v) {
        new AlertDialog(this).builder().setMsg("请确认实发工资金额是否正确?")
            .setTitle("确认工资单")
            .setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PaymentConfirmRequest request = new PaymentConfirmRequest();
                    // Confirm sends type "1" with no remark, while the reject path below sends
                    // type "2" with the typed reason.
                    request.type = "1";
                    doSubmit(request);
                }
            }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    @Event(R.id.btn_reject)
    private void onRejectClick(View v){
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

    private void doSubmit(PaymentConfirmRequest request){
        // Every submit targets the record currently shown, whichever button started it.
        request.detail_id = mDetailInfo.detail_id;
        showLoadingDlg();
        HttpUtil.httpPost(request, this, SimpleResponse.class);
    }

}
