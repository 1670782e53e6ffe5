/*
 * Shows the user's credit summary and lets them apply to draw money against it. onCreate fetches
 * the summary with a GET. onSuccess tells the two reply types apart: a CreditInfoQueryResponse
 * fills the four amount views, and the SimpleResponse from an application POST shows a toast and
 * fetches the summary again. The wallet balance button opens DialogCreditApplyMoney capped at the
 * stored credit, and the dialog's callback sends the application. Other rows open the check, loan
 * and repayment history screens or a page explaining the credit line.
 */
package com.sollelix.www.honglonglong.ui.credit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.ToastHelper;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.common.Constant;
import com.sollelix.www.honglonglong.common.HLLConstant;
import com.sollelix.www.honglonglong.datamodel.CreditInfo;
import com.sollelix.www.honglonglong.request.CreditInfoQueryRequest;
import com.sollelix.www.honglonglong.response.CreditApplyRequest;
import com.sollelix.www.honglonglong.response.CreditInfoQueryResponse;
import com.sollelix.www.honglonglong.response.SimpleResponse;
import com.sollelix.www.honglonglong.ui.dialog.DialogCreditApplyMoney;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_credit_page)
public class ActivityMyCreditPage extends NetWrapperActivity {

    @ViewInject(R.id.credit_info_pre_money)
    private TextView mPreMoney;
    @ViewInject(R.id.credit_info_total_credit_money)
    private TextView mTotalCreditMoney;
    @ViewInject(R.id.credit_info_total_his_credit_money)
    private TextView mHisCreditMoney;
    @ViewInject(R.id.credit_info_total_pay_money)
    private TextView mTotalPayMoney;

    @ViewInject(R.id.layout_to_pre_money_view)
    private View mPreMoneyLayout;

    /**
     * Set only by bindBasicInfo, so it stays null until the first summary arrives.
     */
    private CreditInfo mLocalCreditInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.loadBasicInfo();
    }

    private void loadBasicInfo() {
        CreditInfoQueryRequest request = new CreditInfoQueryRequest();
        this.showLoadingDlg();
        HttpUtil.httpGet(request, this, CreditInfoQueryResponse.class);
    }

    @Event(R.id.mywallet_balance)
    private void onCreditMoneyBtnClick(View v) {
        // Blocks the dialog before the summary has loaded or when the credit is exactly zero.
        if (this.mLocalCreditInfo == null || this.mLocalCreditInfo.credit == 0d) {
            ToastHelper.show(this, "你还没有可用的信用额,努力干活吧");
            return;
        }

        // The dialog's cap is the credit cast to int, which truncates toward zero, so 1500.75
        // becomes 1500.
        new DialogCreditApplyMoney(this, new DialogCreditApplyMoney.IOnApplyMoneyDone() {
            @Override
            public void onApplyMoney(double money) {
                doApplyMoneyInfoRequest(money);
            }
        }, (int)this.mLocalCreditInfo.credit).show();
    }

    private void doApplyMoneyInfoRequest(double money) {
        CreditApplyRequest request = new CreditApplyRequest();
        request.money = money;

        this.showLoadingDlg();
        // The reply is a SimpleResponse, which onSuccess treats as a successful application.
        HttpUtil.httpPost(request, this, SimpleResponse.class);
    }

    @Event(R.id.layout_to_pre_money_view)
    private void onPreMoneyViewClick(View v) {
        Intent mIntent = new Intent(this, ActivityCreditCheckHistory.class);
        startActivity(mIntent);
    }

    @Event(R.id.layout_to_credit_money_view)
    private void onCreditMoneyHisClick(View v) {
        Intent mIntent = new Intent(this, ActivityCreditList.class);
        startActivity(mIntent);
    }

    @Event(R.id.layout_to_pay_back_money_view)
    private void onPayBackMoneyClick(View v) {
        Intent mIntent = new Intent(this, ActivityCreditPayHistory.class);
        startActivity(mIntent);
    }

    @Override
    public boolean onSuccess(ResponseBase result) {
        // Replies are dispatched by type only after the base handler accepts them; true is
        // returned in every case.
        if (super.onSuccess(result)) {
            if (result instanceof CreditInfoQueryResponse) {
                CreditInfo mInfo = ((CreditInfoQueryResponse)result).mInfo;
                this.bindBasicInfo(mInfo);
            } else if (result instanceof SimpleResponse){
                ToastHelper.show(this, "申请成功,请耐心等待审核");
                // Reloading refreshes both the amounts and mLocalCreditInfo after the application.
                this.loadBasicInfo();
            }
        }

        return true;
    }

    private void bindBasicInfo(CreditInfo mInfo) {
        // Stored so the apply button can check and cap against the latest credit.
        this.mLocalCreditInfo = mInfo;

        // Values become text by string concatenation, with no number formatting.
        this.mTotalCreditMoney.setText(mInfo.credit +"");
        this.mPreMoney.setText(mInfo.loan_review +"");
        this.mHisCreditMoney.setText(mInfo.loan+"");
        this.mTotalPayMoney.setText(mInfo.repay + "");

    }

    @Event(R.id.credit_info_basic_tip_view)
    private void onCreditDescClick(View v) {
        // Opens the credit explanation URL through Constant.gotoWebView with the given page title.
        Constant.gotoWebView(this, HLLConstant.URL_CREDIT_DESC, "什么是借支额度");
    }
}
