/*
 * Shows the wallet balance and its recent money records, fetched with a WalletInfoRequest on
 * create. Tapping the balance opens the detail list, withdraw opens the withdraw screen for a
 * result, and the rule link opens a web page. A successful SimpleResponse, as returned for a
 * card-unbind request, triggers a fresh load, and so does any RESULT_OK from a child screen.
 * Either way the balance and the list are rebuilt after each change.
 */
package com.sollelix.www.honglonglong.ui.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.android.widget.AlertDialog;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.common.Constant;
import com.sollelix.www.honglonglong.common.HLLConstant;
import com.sollelix.www.honglonglong.common.ListViewForScrollView;
import com.sollelix.www.honglonglong.datamodel.WalletInfo;
import com.sollelix.www.honglonglong.request.BankCardUnBindRequest;
import com.sollelix.www.honglonglong.request.WalletInfoRequest;
import com.sollelix.www.honglonglong.response.SimpleResponse;
import com.sollelix.www.honglonglong.response.WalletInfoResponse;
import com.sollelix.www.honglonglong.ui.adapter.MoneyDetailAdapter;
import com.sollelix.www.honglonglong.ui.common.DialogPayPwdInput;

import java.text.DecimalFormat;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_wallet_main)
public class ActivityMainWallet extends NetWrapperActivity {
    /**
     * Request codes for the withdraw and bind-card screens; onActivityResult does not check which
     * one returned.
     */
    public static final int REQUEST_WITH_DRAW = 1001;
    public static final int REQUEST_BIND_CARD = 1002;
    @ViewInject(R.id.wallet_balance_info)
    private TextView mBalanceInfo;
    @ViewInject(R.id.detail_list)
    private ListViewForScrollView mDetailList;
    private WalletInfo mWalletInfo;
    MoneyDetailAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadSummaryInfo();
    }

    private void loadSummaryInfo()
    {
        WalletInfoRequest request = new WalletInfoRequest();
        showLoadingDlg();
        HttpUtil.httpGet(request,this,WalletInfoResponse.class);
    }

    /**
     * 弹出支付密码输入框
     */
    private void showPayPwdDialog()  {
        // Once the pay password is fully entered, it is sent with a card-unbind request; the
        // SimpleResponse that follows reloads the wallet.
        final DialogPayPwdInput dialog = new DialogPayPwdInput(this, new DialogPayPwdInput.OnCustomDialogListener1() {
            @Override
            public void onInputComplete(String result) {
                BankCardUnBindRequest request = new BankCardUnBindRequest();
                request.setPayPwd(result);
                showLoadingDlg();
                HttpUtil.httpPost(request,ActivityMainWallet.this,SimpleResponse.class);
            }

        });
        dialog.show();
    }
    @Event(R.id.wallet_balance_layout)
    private void onBalanceViewClick(View view)
    {
        //跳转到流水显示界面
        Intent intent = new Intent(ActivityMainWallet.this,ActivityBalanceDetailInfo.class);
        // The query type marks the records as balance records, using the value 1.
        intent.putExtra(ActivityBalanceDetailInfo.QUERY_TYPE,ActivityBalanceDetailInfo.QUERTY_TYPE_BALANCE);
        startActivity(intent);

    }

    @Event(type = View.OnClickListener.class, value = R.id.wallet_withdraw)
    private void onWithDraw(View view)
    {
        Intent intent = new Intent(ActivityMainWallet.this,ActivityWithDraw.class);
        // mWalletInfo stays null until a WalletInfoResponse arrives; the withdraw screen loads
        // its own info, so it opens without the balance then.
        if(mWalletInfo != null)
            intent.putExtra("ActivityWithDraw.balance_info",mWalletInfo.balance);
        startActivityForResult(intent,REQUEST_WITH_DRAW);
    }

    private void showbindNumCardDlg() {
        // Only the positive button acts, opening the bind-card screen for a result; the cancel
        // listener does nothing.
        AlertDialog dialog = new AlertDialog(this).builder();
        dialog.setPositiveButton("去绑定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityMainWallet.this,ActivityBindBankCard.class);
                startActivityForResult(intent,REQUEST_BIND_CARD);
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).setTitle("提示").setMsg("提现需要先绑定银行卡,现在去绑定吗?").show();
    }
    @Override
    public boolean onSuccess(ResponseBase response) {
        if(!super.onSuccess(response)) return  false;

        // Both checks run on every response. A SimpleResponse only starts a reload, and the wallet
        // fields change only when the WalletInfoResponse arrives.
        if(response instanceof SimpleResponse)
        {
           loadSummaryInfo();
        }

        if(response instanceof WalletInfoResponse)
        {
            mWalletInfo = ((WalletInfoResponse)response).mWalletInfo;
            bindInfo();
        }

        return  true;

    }

    private void bindInfo()
    {
        DecimalFormat format = new DecimalFormat();
        // The pattern groups thousands and keeps two decimals; for example, 1234.5 shows as
        // 1,234.50 and 0 as 0.00.
        format.applyPattern("###,##0.00");
        mBalanceInfo.setText( ""+format.format(mWalletInfo.getBalance()));

        // A new adapter is made on every load, so the list always reflects the latest
        // mWalletInfo.list.
        adapter = new MoneyDetailAdapter(this,mWalletInfo.list);
        mDetailList.setAdapter(adapter);

    }

    //查看提现规则
    @Event(R.id.wallet_view_rule)
    private void onViewRuleClick(View view)
    {
        Constant.gotoWebView(this, HLLConstant.URL_WALLET_WITHDRAW_RULE,"提现规则");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any successful child screen, withdraw or bind card, reloads the summary; canceled
        // results leave the screen as it is.
        if(resultCode == RESULT_OK)
        {
            loadSummaryInfo();
        }
    }
}
