/*
 * Shows a centered dialog for entering a quote, labelled as a unit price or a total price
 * depending on the demand's offer type. onCreate sets the layout, injects the views and calls
 * initView to fill in the label and unit. The apply handler checks that the trimmed text is not
 * blank, hands it to the callback, then closes the dialog.
 */
package com.sollelix.www.honglonglong.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.sollelix.www.honglonglong.datamodel.need.NeedMachineInfo;
import com.sollelix.www.honglonglong.dialog.DialogEx;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Module: 报价输入单价或者是总价
 */

public class DialogOfferMoneyForCombine extends DialogEx {

    private Context mContext;
    private IOnOfferMoneyCallBack mCallBack;
    private NeedMachineInfo mBasicInfo;

    @ViewInject(R.id.input_punche_money)
    private EditText mPuncheMoney;

    @ViewInject(R.id.title)
    private TextView mTitle;

    @ViewInject(R.id.txt_pre1)
    private TextView mMoneyPre;

    @ViewInject(R.id.offer_money_unit)
    private TextView mMoneyUnit;

    /**
     * needInfo must be non-null with a non-null offer_type, since initView dereferences both.
     */
    public DialogOfferMoneyForCombine(Context context, IOnOfferMoneyCallBack callBack, NeedMachineInfo needInfo) {
        super(context, R.style.customDialog);
        mContext = context;
        mCallBack = callBack;
        mBasicInfo = needInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_offer_money_combine_layout);
        // Views must be injected before initView touches the label and unit fields.
        x.view().inject(this, this.findViewById(R.id.input_layout));

        initView();

        Window window = this.getWindow();
        /* 初始化Dialog的属性 */
        WindowManager.LayoutParams lp;
        lp = window.getAttributes();
        // 设置窗口出现的位置
        window.setGravity(Gravity.CENTER);
        // 设置宽度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    /**
     * Colors the first occurrence of subString in info; subString must be present, because indexOf
     * supplies the span start.
     */
    protected SpannableString getSpannableString(String info, String subString) {
        SpannableString spannableString = new SpannableString(info);
        int start = info.indexOf(subString);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.sandybrown)), start, start + subString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void initView() {
        String unit = "元";
        // Offer type "0" means unit price, and the unit is joined with the demand's unit name,
        // e.g. unit_name "台" gives "元/台"; any other value shows the total-price label with the
        // plain currency unit.
        if (mBasicInfo.offer_type.equals("0")) {
            mMoneyPre.setText("单价：");
            unit = "元/" + mBasicInfo.unit_name;
        } else {
            mMoneyPre.setText("总价：");
        }

        mMoneyUnit.setText(unit);
    }

    @Event(R.id.img_close)
    private void onCloseClick(View view) {
        dismiss();
    }

    @Event(2131296379)
    private void onApplyClick(View view) {
        // Only blankness is checked and the text is not parsed as a number; a blank value shows a
        // toast and leaves the dialog open.
        String money = mPuncheMoney.getText().toString().trim();

        if (StringExt.isNullOrEmpty(money)) {
            ToastHelper.show(mContext, "报价不能为空");
            return;
        }

        if (mCallBack != null) {
            // Type and uid are always passed as "0" whatever offer_type was, so only the money
            // varies for the receiver.
            mCallBack.onOfferMoney("0", "0", money);
        }

        dismiss();
    }

    /**
     * Hands the money field to the base dialog as its editable view.
     */
    @Override
    protected View getEditableView() {
        return mPuncheMoney;
    }

    public interface IOnOfferMoneyCallBack {
        void onOfferMoney(String type, String uid, String money);
    }
}
