/*
 * Feeds a list view with one row per CreditLoanInfo from the list given to the constructor, which
 * the adapter keeps by reference and reads on every call. getView reuses a recycled row when one
 * is offered; otherwise it inflates credit_loan_info_item and lets xUtils fill a
 * LoanInfoViewHolder from its @ViewInject ids. It then writes the status text, formatted money,
 * creation time and message into that holder.
 */
package com.sollelix.www.honglonglong.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baimi.comlib.StringExt;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.CreditLoanInfo;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CreditLoanInfoAdapter extends BaseAdapter {
    private Activity mContext;
    private List<CreditLoanInfo> mListInfo;

    public CreditLoanInfoAdapter(Activity context, List<CreditLoanInfo> list){
        mContext=context;
        mListInfo=list;
    }
    @Override
    public int getCount() {
        return mListInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return mListInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        LoanInfoViewHolder holder;
        if(convertView==null){
            holder=new LoanInfoViewHolder();
            v=mContext.getLayoutInflater().inflate(R.layout.credit_loan_info_item,null);
            // xUtils assigns each @ViewInject field from the matching view id inside v. The holder
            // is stored as the tag so a later reuse can skip these lookups.
            x.view().inject(holder,v);
            v.setTag(holder);
        }else{
            v=convertView;
            holder=(LoanInfoViewHolder)v.getTag();
        }
        CreditLoanInfo item=mListInfo.get(position);
        holder.mPreText.setText(item.getStatusText());

        holder.mMoney.setText(StringExt.get10ThousandValue(item.getMoney()));
        holder.mDate.setText(item.getCreate_time());
        holder.mReason.setText(item.getMsg());

        return v;
    }

    static class LoanInfoViewHolder{
        @ViewInject(R.id.txt_pre_text)
        public TextView mPreText;

        @ViewInject(R.id.txt_credit_money)
        public TextView mMoney;
        @ViewInject(R.id.txt_credit_date)
        public TextView mDate;
        @ViewInject(R.id.txt_credit_fail_reason)
        public TextView mReason;
    }
}
