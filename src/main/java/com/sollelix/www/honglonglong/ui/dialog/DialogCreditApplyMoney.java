/*
 * Shows a dialog where the user types an amount to withdraw, shows the allowed maximum, and checks
 * the entry before passing it on. The three-argument constructor stores the callback and the
 * maximum. onCreate inflates the layout, injects the views found under input_layout, fills in the
 * maximum and stretches the window to full width. On the apply click the text is checked for being
 * empty, zero or over the maximum. Only when all three checks pass does the callback receive the
 * parsed amount, after which the dialog closes.
 */
package com.sollelix.www.honglonglong.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.baimi.comlib.StringExt;
import com.baimi.comlib.ToastHelper;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.dialog.DialogEx;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 申请提现对话
 */

public class DialogCreditApplyMoney extends DialogEx {

    /**
     * Receives the amount only after it has passed every check in onApplyClick, and is called
     * before the dialog is dismissed.
     */
    public interface IOnApplyMoneyDone {
        public void onApplyMoney(double money);
    }

    @ViewInject(R.id.txt_max_money)
    private TextView mtxtMaxMoney;
    @ViewInject(R.id.edit_input_money)
    private EditText mInputMoney;

    private IOnApplyMoneyDone mCallBack;

    /**
     * Upper bound shown in mtxtMaxMoney and compared with the parsed input; an equal amount is
     * accepted, e.g. a maximum of 500 allows 500 but rejects 500.01.
     */
    private int mMaxMoney;

    private Context mContext;


    public DialogCreditApplyMoney(Context context, IOnApplyMoneyDone callback, int maxMoney) {
        // Delegates to the theme constructor, which leaves mContext, mCallBack and mMaxMoney
        // unset, so only this constructor gives the dialog its data.
        this(context, R.style.customDialog);
        this.mContext = context;
        this.mCallBack = callback;
        this.mMaxMoney = maxMoney;
    }
    public DialogCreditApplyMoney(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_credit_money_apply_layout);
        // Injection is rooted at input_layout, so the annotated views and click handlers must sit
        // inside it.
        x.view().inject(this, this.findViewById(R.id.input_layout));

        // Must follow the injection, since initView writes to mtxtMaxMoney.
        initView();

        //设置窗口占满屏幕水平
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    private void initView() {
        // Concatenating with an empty string turns the int into text; passing the int itself to
        // setText would be taken as a string resource id.
        mtxtMaxMoney.setText("" + mMaxMoney);
    }

    @Event(R.id.btn_close)
    private void onCloseClick(View view) {
        this.dismiss();
    }

    @Event(2131296379)
    private void onApplyClick(View view) {

        String money = mInputMoney.getText().toString();

        // Checked before parsing because Double.parseDouble throws on empty text.
        if (StringExt.isNullOrEmpty(money)) {
            ToastHelper.show(mContext, "申请提现金额不能为空");
            return;
        }

        // Parsed as a double, so a number too long for an int is caught by the maximum check.
        double inputMoney = Double.parseDouble(money);

        // Exact comparison with zero, so 0, 0.0 and 00 are rejected while 0.001 passes on.
        if (inputMoney == 0) {
            ToastHelper.show(mContext, "申请提现金额不能为0");
            return;
        }

        if (inputMoney > mMaxMoney) {
            ToastHelper.show(mContext, "申请提现金额不能大于可提现金额");
            return;
        }

        // Without a callback the dialog still closes and the amount is dropped.
        if (this.mCallBack != null) {
            mCallBack.onApplyMoney(inputMoney);
        }
        this.dismiss();
    }
    @Override
    protected View getEditableView() {
        // Hands the input field to DialogEx through its getEditableView hook.
        return mInputMoney;
    }
}
