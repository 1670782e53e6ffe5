/*
 * Shows the pay orders of a project work detail, one row per PayOrderInfo, recycling rows through
 * an xUtils-injected holder. Each row shows the paid amount only when p_money is non-zero, and it
 * loads the jxzj thumbnail with a placeholder and opens it large on tap. Price and machine fields
 * are filled in one of two ways. Ordinary machine types get a deal price, entry and exit fees and
 * a machine number. MachineTypeHelper.COMBINE_TYPE orders get a price labelled by offer type and a
 * fixed fleet label.
 */
package com.sollelix.www.honglonglong.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baimi.comlib.StringExt;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.common.MachineTypeHelper;
import com.sollelix.www.honglonglong.datamodel.workpayinfo.PayOrderInfo;
import com.sollelix.www.honglonglong.dialog.DialogBigImageShow;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ProjectWorkDetailOrdersAdapter extends BaseAdapter {
    private Activity mContext;
    private List<PayOrderInfo> mListInfo;

    public ProjectWorkDetailOrdersAdapter(Activity context,List<PayOrderInfo> dataList){
        mListInfo=dataList;
        mContext=context;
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
        OrderDetailViewHolder holder;
        if(convertView==null){
            v=mContext.getLayoutInflater().inflate(R.layout.project_work_detail_info_item,null);
            holder=new OrderDetailViewHolder();
            x.view().inject(holder,v);
            v.setTag(holder);
        }else{
            v=convertView;
            holder=(OrderDetailViewHolder)v.getTag();
        }
        final PayOrderInfo info=mListInfo.get(position);
        // This is an exact comparison with 0.0, so any non-zero amount, however small, shows the
        // layout. Visibility is set both ways because rows are recycled.
        if(info.getP_money() == 0.0 ){
            holder.mPayMoneyLayout.setVisibility(View.GONE);
        }else{
            holder.mPayMoneyLayout.setVisibility(View.VISIBLE);
            holder.mPayedMoney.setText(StringExt.get10ThousandValue(info.getP_money()));
        }

        // The null check lets layouts without the jxzj image view still bind; in that case the
        // image and its listener are skipped.
        if(holder.mJxzj!=null) {
            // Both loading and failure show ic_main_machine_default, and CENTER_CROP fills the
            // view without distorting the thumbnail.
            ImageOptions options = new ImageOptions.Builder().setIgnoreGif(false).setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setLoadingDrawableId(R.mipmap.ic_main_machine_default).setFailureDrawableId(R.mipmap.ic_main_machine_default).build();
            x.image().bind(holder.mJxzj, info.getJxzj_thumb(), options);

            holder.mJxzj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog gets both the thumbnail and the full image address, taken from
                    // the info this row's listener captured.
                    DialogBigImageShow dlg=new DialogBigImageShow(mContext,info.getJxzj_thumb(),info.getJxzj());
                    dlg.show();
                }
            });
        }

        if(info.getType_id() != MachineTypeHelper.COMBINE_TYPE) {
            holder.mMoney.setText(info.getWorkUnitDes());
            holder.mWorkInMoney.setText("进场费：" + StringExt.get10ThousandValue(info.getWorkin_money()));
            holder.mWorkOutMoney.setText("退场费：" + StringExt.get10ThousandValue(info.getWorkout_money()));
            holder.mMachineName.setText(info.getMachine_name());
            holder.mMoneyPre.setText("成交价：");
            holder.mMachineNamePre.setText("机械编号：");
        }else{
            // An offer_type of 0 labels the work unit description as a unit price (单价). A value of
            // 1 shows getMoney, formatted, as a total price (总价).
            if (info.getOffer_type()==0){
                holder.mMoney.setText(info.getWorkUnitDes());
                holder.mMoneyPre.setText("单价： ");
            }else if(info.getOffer_type()==1){
                holder.mMoneyPre.setText("总价： ");
                holder.mMoney.setText(StringExt.get10ThousandValue(info.getMoney()));
            }
            // The fees and the machine prefix are blanked rather than hidden, so a recycled row
            // from an ordinary order does not leave its values here.
            holder.mWorkInMoney.setText("");
            holder.mWorkOutMoney.setText("");
            holder.mMachineName.setText("土方车队");
            holder.mMachineNamePre.setText("");
        }

        return v;
    }


    /**
     * Fields are bound by x.view().inject from project_work_detail_info_item. mPayMoneyLayout
     * wraps the paid amount so it can be hidden as a whole.
     */
    static class OrderDetailViewHolder{
        @ViewInject(R.id.work_detail_info_order_money)
        public TextView mMoney;
        @ViewInject(R.id.work_detail_info_order_in_money)
        public TextView mWorkInMoney;
        @ViewInject(R.id.work_detail_info_order_out_money)
        public TextView mWorkOutMoney;
        @ViewInject(R.id.work_detail_info_order_machine_id)
        public TextView mMachineName;
        @ViewInject(R.id.work_detail_info_order_pay)
        public TextView mPayedMoney;
        @ViewInject(R.id.work_detail_info_order_machine_jxzj)
        public ImageView mJxzj;

        @ViewInject(R.id.work_detail_pay_money_layout)
        public View mPayMoneyLayout;

        @ViewInject(R.id.work_detail_money_pre)
        public TextView mMoneyPre;
        @ViewInject(R.id.work_detail_info_order_machine_pre)
        public TextView mMachineNamePre;
    }
}
