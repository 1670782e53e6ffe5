/*
 * Renders the header row for NeedTopViewModel items: the need name and work area from the detail
 * info. A tap on the area opens ActivityMapPointSelection in show-only mode. The listener holds
 * the detail info bound at that time and reads its coordinates when tapped.
 */
package com.sollelix.www.honglonglong.ui.orders.detailadapter;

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

public class OrderDetailTopViewDelegate implements ItemViewDelegate<Object> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.order_detail_need_top_info;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof NeedTopViewModel;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position, List<Object> payloads) {
        final NeedTopViewModel model = (NeedTopViewModel) item;
        final OrderDetailInfo detailInfo = model.mDetailInfo;
        holder.setText(R.id.order_detail_need_name, detailInfo.need_name);
        holder.setText(R.id.order_detail_work_address, detailInfo.area);

        holder.setOnClickListener(R.id.order_detail_work_address, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NetWrapperActivity act = MainApplication.getInstance().currentActivity();
                Intent intent = new Intent(act, ActivityMapPointSelection.class);
                intent.putExtra("ActivityMapPointSelection.for_show", true);
                // Coordinates and address are passed only when area text exists; with no area the
                // map screen gets just the show flag. The lon field travels under the lng key.
                if (!StringExt.isNullOrEmpty(detailInfo.area)) {
                    intent.putExtra("ActivityMapPointSelection.lat", detailInfo.lat);
                    intent.putExtra("ActivityMapPointSelection.lng", detailInfo.lon);
                    intent.putExtra("ActivityMapPointSelection.address", detailInfo.area);
                }
                // Launched from currentActivity() rather than from the row's own context, so that
                // activity receives any result for LOCATION_REQUEST_CODE.
                act.startActivityForResult(intent, ActivityMapPointSelection.LOCATION_REQUEST_CODE);
            }
        });
    }
}
