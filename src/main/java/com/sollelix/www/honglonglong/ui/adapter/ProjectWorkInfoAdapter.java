/*
 * Shows a project's settlement records as a mixed list of group titles and pay items, both held as
 * IUIPayBaseInfo. getView picks a layout by the item's runtime class. A PayGroupTitleInfo gets a
 * title row. A PayItemInfo gets a summary row filled by bindItemInfo, and tapping it opens
 * ActivityProjectWorkDetailInfo for its payrequest_id. Any other class falls through to
 * convertView.
 */
package com.sollelix.www.honglonglong.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baimi.comlib.StringExt;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.workpayinfo.IUIPayBaseInfo;
import com.sollelix.www.honglonglong.datamodel.workpayinfo.PayGroupTitleInfo;
import com.sollelix.www.honglonglong.datamodel.workpayinfo.PayItemInfo;
import com.sollelix.www.honglonglong.ui.orders.ActivityProjectWorkDetailInfo;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProjectWorkInfoAdapter extends BaseAdapter {
    private Activity mContext;
    private List<IUIPayBaseInfo> mPayList;

    public ProjectWorkInfoAdapter(Activity context, List<IUIPayBaseInfo> list) {
        mContext = context;
        mPayList = list;
    }

    @Override
    public int getCount() {
        return mPayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        IUIPayBaseInfo info = mPayList.get(position);
        // Both known row kinds are inflated fresh instead of reusing convertView, because a
        // recycled view may be the other kind. A title row also has no holder tag to reuse.
        if (info instanceof PayGroupTitleInfo) {
           final PayGroupTitleInfo titleInfo = (PayGroupTitleInfo) info;
            v = mContext.getLayoutInflater().inflate(R.layout.project_work_info_item_title, null);
            TextView groupTitle = (TextView) v.findViewById(R.id.group_title);
            groupTitle.setText(titleInfo.titleName);

        } else if (info instanceof PayItemInfo) {
            final PayItemInfo itemInfo = (PayItemInfo) info;
            v = mContext.getLayoutInflater().inflate(R.layout.project_work_info_item_summary, null);
            PayItemInfoViewHolder holder = new PayItemInfoViewHolder();
            x.view().inject(holder, v);

            bindItemInfo(holder, itemInfo);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read at click time from the captured item and passed under
                    // ActivityProjectWorkDetailInfo.PAYREQUEST_ID, the key that activity defines.
                    String payrequest_id = itemInfo.getPayrequest_id();
                    Intent intent=new Intent(mContext,ActivityProjectWorkDetailInfo.class);
                    intent.putExtra(ActivityProjectWorkDetailInfo.PAYREQUEST_ID,payrequest_id);
                    mContext.startActivity(intent);
                }
            });
        } else {
            v = convertView;
            //这个应该原封不动的返回，因为显示出错了，也不要影响其它界面
        }

        return v;

    }

    /**
     * Called once per freshly inflated summary row, so it sets every field it uses.
     */
    private void bindItemInfo(PayItemInfoViewHolder holder, PayItemInfo itemInfo) {
        holder.mDate.setText(itemInfo.getTime());
        // A num of 3 reads 第 3 次结算确认单.
        holder.mRequestTime.setText("第 "+itemInfo.getNum()+" 次结算确认单");

        // Both amount layouts start hidden, and each is revealed only for a non-zero amount. For
        // example, money_no 0.0 with money_yes 1500.0 shows just the paid layout, and two zeros
        // show neither.
        holder.mAlreadyPayLayout.setVisibility(View.GONE);
        holder.mUnPayLayout.setVisibility(View.GONE);

        if(itemInfo.getMoney_no() !=0.0 ){
            holder.mUnPayLayout.setVisibility(View.VISIBLE);
            holder.mUnPayMoney.setText(StringExt.get10ThousandValue(itemInfo.getMoney_no()));
        }
        if(itemInfo.getMoney_yes() !=0.0 ){
            holder.mAlreadyPayLayout.setVisibility(View.VISIBLE);
            holder.mAlreadyPayMoney.setText(StringExt.get10ThousandValue(itemInfo.getMoney_yes()));
        }

    }


    /**
     * Bound by x.view().inject inside project_work_info_item_summary; title rows use no holder.
     */
    static class PayItemInfoViewHolder {
        @ViewInject(R.id.work_info_request_date)
        public TextView mDate;
        @ViewInject(R.id.work_info_pay_money)
        public TextView mAlreadyPayMoney;
        @ViewInject(R.id.work_pay_money_layout)
        public View mAlreadyPayLayout;

        @ViewInject(R.id.work_uppay_money_layout)
        public View mUnPayLayout;

        @ViewInject(R.id.work_unpay_money)
        public TextView mUnPayMoney;

        @ViewInject(R.id.work_info_request_num)
        public TextView mRequestTime;
    }

}
