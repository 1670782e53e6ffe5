/*
 * Binds the top summary row for a NeedTopViewModel, showing the need name and work area. Tapping
 * the area opens ActivityMapPointSelection with the for_show flag, started from whichever activity
 * MainApplication reports as current, and that activity receives the result under
 * LOCATION_REQUEST_CODE.
 */
package com.sollelix.www.honglonglong.ui.requirement.adapter;

import android.content.Intent;
import android.view.View;

import com.baimi.comlib.StringExt;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ItemViewDelegate;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ViewHolder;
import com.sollelix.www.honglonglong.MainApplication;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.OrderDetailInfo;
import com.sollelix.www.honglonglong.ui.map.ActivityMapPointSelection;
import com.sollelix.www.honglonglong.ui.requirement.model.NeedTopViewModel;

import java.util.List;

public class NeedTopSummaryVIewDelegate implements ItemViewDelegate<Object>{

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof NeedTopViewModel;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position, List<Object> list) {
        // Held final so the click listener reads the detail of the row bound here, not a later
        // one.
        final OrderDetailInfo mDetailInfo = ((NeedTopViewModel)item).mDetailInfo;
        holder.setText(R.id.order_detail_need_name, mDetailInfo.need_name);
        holder.setText(R.id.order_detail_work_address, mDetailInfo.area);
        holder.setOnClickListener(R.id.order_detail_work_address, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetWrapperActivity activity = MainApplication.getInstance().currentActivity();
                Intent intent = new Intent(activity, ActivityMapPointSelection.class);
                intent.putExtra("ActivityMapPointSelection.for_show", true);
                // Coordinates and address are sent only when area text exists; otherwise the map
                // screen opens with just the for_show flag.
                if(!StringExt.isNullOrEmpty(mDetailInfo.area)){
                    intent.putExtra("ActivityMapPointSelection.lat", mDetailInfo.lat);
                    intent.putExtra("ActivityMapPointSelection.lng", mDetailInfo.lon);
                    intent.putExtra("ActivityMapPointSelection.address", mDetailInfo.area);
                }
                activity.startActivityForResult(intent, ActivityMapPointSelection.LOCATION_REQUEST_CODE);
            }
        });
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.need_detail_top_info_layout;
    }
}
