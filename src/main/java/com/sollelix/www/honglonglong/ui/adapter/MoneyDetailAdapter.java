/*
 * Shows wallet money detail entries; each row gets a title, an amount with a 元 suffix, a time, a
 * description and an optional comment line. Rows are recycled through a ViewHolder filled by
 * xUtils injection. The list given to the constructor is read directly on every call.
 */
package com.sollelix.www.honglonglong.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baimi.comlib.StringExt;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.MoneyDetailInfo;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MoneyDetailAdapter extends BaseAdapter {
    private Activity mContext;
    private List<MoneyDetailInfo> mListInfo;

    public MoneyDetailAdapter(Activity context,List<MoneyDetailInfo> list){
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        ViewHolder holder;
        if(convertView==null){
            v=mContext.getLayoutInflater().inflate(R.layout.list_item_wallet_detail_info,null);
            holder=new ViewHolder();
            x.view().inject(holder,v);
            v.setTag(holder);
        }else{
            v=convertView;
            holder=(ViewHolder)v.getTag();
        }

        MoneyDetailInfo item=mListInfo.get(position);
        holder.mType.setText(item.getTitle());
        // Concatenation appends the currency unit to the string form of whatever getMoney returns.
        holder.mMoney.setText(item.getMoney()+"元");
        holder.mTime.setText(item.getTime());

        holder.mDesc.setText(item.getDesc());

        // Visibility is set in both branches because a recycled row may come from an item whose
        // comment was in the opposite state. A null or empty comment removes the line from the
        // layout instead of leaving a blank gap.
        if(StringExt.isNullOrEmpty(item.comment)){
            holder.mComment.setVisibility(View.GONE);
        }else {
            holder.mComment.setText(item.comment);
            holder.mComment.setVisibility(View.VISIBLE);

        }

        return v;
    }

    /**
     * Each field is bound by x.view().inject to the view with the annotated id inside
     * list_item_wallet_detail_info.
     */
    static class ViewHolder{
        @ViewInject(R.id.money_detail_type)
        public TextView mType;
        @ViewInject(R.id.money_detail_money)
        public TextView mMoney;
        @ViewInject(R.id.money_detail_time)
        public TextView mTime;
        @ViewInject(R.id.money_detail_desc)
        public TextView mDesc;
        @ViewInject(R.id.money_detail_comment)
        public TextView mComment;
    }
}
