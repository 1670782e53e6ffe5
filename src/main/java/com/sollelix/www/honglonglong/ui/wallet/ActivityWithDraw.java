/*
 * Lets the user request a withdrawal of wallet balance to a bank card, either as a person or as a
 * company. On start it fetches the withdrawal info, and bindWithDrawInfo checks that reply.
 * Missing info closes the screen, while no balance, no withdrawals left this week or a request
 * already in progress each show a dialog that closes it. Otherwise the balance is shown and
 * earlier card details are filled in. Submitting validates the amount, name and card number
 * locally and posts the request. Both replies come back through onSuccess, told apart by their
 * response class, and an input filter keeps the amount to two decimals.
 */
package com.sollelix.www.honglonglong.ui.wallet;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.StringExt;
import com.baimi.comlib.ToastHelper;
import com.baimi.comlib.android.widget.AlertDialog;
import com.baimi.comlib.android.widget.ClearEditText;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.common.Constant;
import com.sollelix.www.honglonglong.datamodel.wallet.WithDrawInfo;
import com.sollelix.www.honglonglong.request.WithDrawRequest;
import com.sollelix.www.honglonglong.request.wallet.WithDrawInfoRequest;
import com.sollelix.www.honglonglong.response.SimpleResponse;
import com.sollelix.www.honglonglong.response.wallet.WithDrawResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 提现页面
 */

@ContentView(R.layout.activity_wallet_with_draw)
public class ActivityWithDraw extends NetWrapperActivity {
    public static final String BALANCE_INFO = "ActivityWithDraw.balance_info";

    /**
     * Most digits allowed after the decimal point in the amount field; only lengthFilter reads it.
     */
    private static final int DECIMAL_DIGITS = 2;

    @ViewInject(R.id.withdraw_number)
    private ClearEditText mWithDrawNum;

    @ViewInject(R.id.edit_name)
    private EditText mPersonalName;

    @ViewInject(R.id.edit_account)
    private EditText mBankAccount;

    @ViewInject(R.id.edit_bank_name)
    private EditText mBankName;

    @ViewInject(R.id.txt_balance)
    private TextView mBalance;

    @ViewInject(R.id.rg_group)
    private RadioGroup mRg;

    @ViewInject(R.id.personal_bank_name_view)
    private View mBankNameView;

    private double mBalanceInfo = 0;

    /**
     * Null until the info reply arrives, and onSubmitClick skips its balance check while it is
     * null.
     */
    private WithDrawInfo mWithDrawInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setFilters replaces the field's filter array, so lengthFilter is the only filter on the
        // amount.
        mWithDrawNum.setFilters(new InputFilter[]{lengthFilter});
        // Until the info reply arrives, the form shows the personal layout with the user's own
        // name.
        initData();
        setName();
        // A personal withdrawal locks the name to the user's name and hides the bank name row. A
        // company withdrawal unlocks the name and shows that row, and it restores the name from
        // the last request only when that request was a company one (type 1).
        mRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_personal) {
                    setName();
                    mBankNameView.setVisibility(View.GONE);
                } else {
                    mPersonalName.setEnabled(true);
                    mBankNameView.setVisibility(View.VISIBLE);
                    if (mWithDrawInfo != null && mWithDrawInfo.take_info != null &&
                            mWithDrawInfo.take_info.type == 1) {
                        mPersonalName.setText(mWithDrawInfo.take_info.name);
                    }
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        WithDrawInfoRequest request = new WithDrawInfoRequest();
        // The loading dialog is shown here, and the reply is handled in onSuccess.
        showLoadingDlg();
        HttpUtil.httpGet(request, this, WithDrawResponse.class);
    }

    @Event(R.id.txt_submit)
    private void onSubmitClick(View sender) {
        String moneyStr = mWithDrawNum.getText().toString().trim();
        if (StringExt.isNullOrEmpty(moneyStr)) {
            ToastHelper.show(this, "请输入金额");
            return;
        }

        double money;
        try {
            // A value the parser rejects gets the same toast as an empty field.
            money = Double.parseDouble(moneyStr);
        } catch (NumberFormatException e) {
            ToastHelper.show(this, "请输入金额");
            return;
        }

        // An amount equal to the balance is allowed, and so is 0. Without the info reply the
        // balance is left to the server.
        if (mWithDrawInfo != null && money > mWithDrawInfo.balance) {
            ToastHelper.show(this, "申请提现金额不能大于可提现金额");
            return;
        }

        WithDrawRequest req = new WithDrawRequest();
        req.money = money;
        req.name = mPersonalName.getText().toString().trim();
        req.card_num = mBankAccount.getText().toString().trim();
        // The name and card number are checked only after the amount, so the first failing field
        // decides the toast.
        if (StringExt.isNullOrEmpty(req.name)) {
            ToastHelper.show(this, "请输入有效的账户名");
            return;
        }

        // Only the length is checked: after trimming, a card number needs at least 10 characters,
        // so 9 digits are rejected.
        if (StringExt.isNullOrEmpty(req.card_num) || req.card_num.length() < 10) {
            ToastHelper.show(this, "请输入有效的银行卡号");
            return;
        }

        // Type 0 is personal and 1 is company, the same codes read from take_info.type. The bank
        // name is sent only for a company.
        if (mRg.getCheckedRadioButtonId() == R.id.rb_personal) {
            req.type = 0;
        } else {
            req.type = 1;
            req.bank = mBankName.getText().toString().trim();
        }

        showLoadingDlg();
        HttpUtil.httpPost(req, this, SimpleResponse.class);
    }

    @Override
    public boolean onSuccess(ResponseBase response) {
        if (!super.onSuccess(response))
            return false;

        // WithDrawResponse carries the info to bind, and SimpleResponse means the withdrawal post
        // succeeded.
        if (response instanceof WithDrawResponse) {
            // 获取到提现信息...
            mWithDrawInfo = ((WithDrawResponse) response).bodyInfo;
            bindWithDrawInfo();
        }

        if (response instanceof SimpleResponse) {
            showSuccessDialog();
        }

        return true;
    }

    private void showSuccessDialog() {
        // The dialog cannot be cancelled, so the only way out is its button, which closes the
        // screen.
        new AlertDialog(this).builder().setTitle("提现申请成功")
                .setMsg("请耐心等待审核，成功后会尽快给你打款，如有问题，可拨打 010-12345678 咨询。")
                .setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).show();
        // The result is set as soon as the dialog is shown, so the caller sees RESULT_OK when the
        // screen closes after the tap.
        setResult(RESULT_OK);
    }

    private void setName() {
        // Locked so the name for a personal withdrawal cannot be edited.
        mPersonalName.setText(Constant.userInfo.name);
        mPersonalName.setEnabled(false);
    }

    private void showWarningDialog(String message) {
        // Like the success dialog, it cannot be cancelled and its button closes the whole screen,
        // so each warning ends the withdrawal flow.
        new AlertDialog(this).builder().setMsg(message)
                .setTitle("提示")
                .setCancelable(false)
                .setPositiveButton("知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).show();
    }

    private void bindWithDrawInfo() {
        // A reply without body info closes the screen at once.
        if (mWithDrawInfo == null) {
            finish();
            return;
        }

        // Three blocking checks run in order, and only the first match is shown: zero balance,
        // then no withdrawals left this week, then a request still in progress (status 1).
        if (mWithDrawInfo.balance == 0) {
            showWarningDialog("没有可以提现的余额");
            return;
        }

        if (mWithDrawInfo.take_count == 0) {
            showWarningDialog("本周提现的次数已经到达3次了，下周再来吧");
            return;
        }

        if (mWithDrawInfo.take_info != null && mWithDrawInfo.take_info.status == 1) {
            showWarningDialog("你有提现申请正在进行中，等审核通过后再来申请吧");
            return;
        }

        // The balance is concatenated as a double, so a balance of 100 shows as 100.0, next to the
        // remaining count.
        mBalance.setText("( 余额：" + mWithDrawInfo.balance +
                " 元, 本周可提现次数 " + mWithDrawInfo.take_count + " 次)");

        // Earlier card details are filled in from the last request, whichever type it was.
        if (mWithDrawInfo.take_info != null) {
            mBankAccount.setText(mWithDrawInfo.take_info.card_num);
            mBankName.setText(mWithDrawInfo.take_info.bank);
            mPersonalName.setText(mWithDrawInfo.take_info.name);

            if (mWithDrawInfo.take_info.type == 1) {
                mBankNameView.setVisibility(View.VISIBLE);
                mPersonalName.setEnabled(true);
                // mRg.check runs the listener set in onCreate when it changes the selection. For a
                // company request, that listener sets the same name again, while a switch to
                // personal that way would overwrite the name with the user's own.
                mRg.check(R.id.rb_company);
            } else {
                mBankNameView.setVisibility(View.GONE);
                mPersonalName.setEnabled(false);
                mRg.check(R.id.rb_personal);
            }
        } else {
            setName();
        }
    }

    /**
     * Characters the amount filter treats as typed input.
     */
    public String validString = "0123456789.";

    // 限制金额最多两位小数
    InputFilter lengthFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String destText = dest.toString();
            // 验证删除等按键
            if (!validString.contains(source.toString())) {
                return null;
            }

            String resultingTxt = destText + source.toString();
            // Only a lone "." typed into an empty field is refused, because resultingTxt appends
            // the source at the end and ignores dstart.
            if (".".equals(resultingTxt)) {
                return "";
            }

            // Decimals are counted in dest, before the insert, and only for an insert after the
            // ".". With "12.34", typing "5" after the "." gives 2 + 1 - 2 = 1, so one character is
            // cut and "5" is dropped; typed before the "." it is kept. With "12.3", it gives 0 and
            // "4" is kept.
            String[] src = dest.toString().split("\\.");
            if (src.length > 1 && dstart > destText.indexOf(".")) {
                int number = src[1].length() + 1 - DECIMAL_DIGITS;
                if (number > 0) {
                    end = end - number;
                    try {
                    // On a deletion the source is empty, so end drops below start and subSequence
                    // throws; the catch returns null and the deletion goes through. For example,
                    // deleting "4" from "12.34" gives number 1 and end -1.
                    return source.subSequence(start, end);
                    } catch (Exception e) {
                        return null;
                    }
                }
            }
            return null;
        }
    };

}
