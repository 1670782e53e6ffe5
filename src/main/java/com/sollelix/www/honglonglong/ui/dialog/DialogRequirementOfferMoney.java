/*
 * A dialog that collects a unit price plus entry and exit fees for machines already chosen, and
 * returns the three trimmed texts through IOnOfferMoneyCallBack. The machine count comes from the
 * constructor and is highlighted in the title; the label before the price comes from unit_string.
 * setRequiredInfo must be called before the dialog is first shown, because initView reads
 * unit_string during onCreate. Without it, string concatenation makes the label begin with the
 * text null.
 */
package com.sollelix.www.honglonglong.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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

public class DialogRequirementOfferMoney extends DialogEx {
    private Context mContext;
    private IOnOfferMoneyCallBack mCallBack;

    private int type;
    private int size;
    private int unit;
    private String unit_string;
    public double mFeeRate = 0;

    @ViewInject(R.id.input_work_in_money)
    private EditText mWorkInMoney;

    @ViewInject(R.id.input_work_out_money)
    private EditText mWorkOutMoney;

    @ViewInject(R.id.input_punche_money)
    private EditText mPuncheMoney;


    private int machinecount;
    @ViewInject(R.id.title)
    private TextView mTitle;

    @ViewInject(R.id.txt_pre1)
    private TextView mMoneyPre;

    public DialogRequirementOfferMoney(Context context, IOnOfferMoneyCallBack cb, double fee, int count) {
        super(context, R.style.customDialog);
        mContext = context;
        mCallBack = cb;
        setFeeInfo(fee);
        machinecount = count;
    }

    /**
     * Stores the requirement details; of these, only unit_string is read in this class, by
     * initView.
     */
    public void setRequiredInfo(int type, int size, int unit, String unit_string){
        this.type = type;
        this.size = size;
        this.unit = unit;
        this.unit_string = unit_string;
    }

    /**
     * Also called by the constructor with the fee passed there.
     */
    public void setFeeInfo(double fee){
        mFeeRate = fee;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_requirement_offer_money_layout);
        x.view().inject(this, this.findViewById(R.id.input_layout));
        initView();

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * Colors the first occurrence of num in str. num must occur in str, or setSpan gets a start of
     * -1.
     */
    protected SpannableString getSpannableString(String str, String num){
        SpannableString builder = new SpannableString(str);
        int strstart = str.indexOf(num);
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.sandybrown));
        builder.setSpan(yellowSpan, strstart, num.length() + strstart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private void initView(){
        // With 3 machines, the 3 is the only digit in the title, so the first match that
        // getSpannableString finds is the count itself.
        String title = String.format("为已选择的 %s 机械报价", machinecount);
        mTitle.setText(getSpannableString(title, ""+machinecount));
        mMoneyPre.setText(unit_string + "单价:");
    }


    @Event(R.id.close)
    private void onCloseClick(View v){
        this.dismiss();
    }

    @Event(R.id.addWorkAppCompatButton)
    private void onApplyClick(View v){
        String inmoney = mWorkInMoney.getText().toString().trim();
        String outmoney = mWorkOutMoney.getText().toString().trim();
        String puncheMoney = mPuncheMoney.getText().toString().trim();

        // The price is checked first. The fees may be 0 but not empty, as the toasts tell the
        // user, and any failure keeps the dialog open.
        if(StringExt.isNullOrEmpty(puncheMoney)){
            ToastHelper.show(mContext, "报价不能为空");
            return;
        }

        if(StringExt.isNullOrEmpty(inmoney)){
            ToastHelper.show(mContext, "若无进场费，请您输入0");
            return;
        }

        if(StringExt.isNullOrEmpty(outmoney)){
            ToastHelper.show(mContext, "若无退场费，请您输入0");
            return;
        }

        // All three values are passed on as unparsed strings.
        if(mCallBack != null)
            mCallBack.onOfferMoney(inmoney, outmoney, puncheMoney);

        this.dismiss();
    }

    @Override
    protected View getEditableView() {
        return mPuncheMoney;
    }

    public interface IOnOfferMoneyCallBack{
        void onOfferMoney(String inmoney, String outmoney, String punchemoney);
    }
}
