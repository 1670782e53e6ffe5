/*
 * Claims NeedTopViewModel rows and inflates the same top-info layout as
 * OrderDetailTopViewDelegate. Its convert writes nothing, so the views show only what the layout
 * itself defines.
 */
package com.sollelix.www.honglonglong.ui.orders.detailadapter;

import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ItemViewDelegate;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ViewHolder;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.ui.requirement.model.NeedTopViewModel;

import java.util.List;

public class OrderDetailNeedNameViewDelegate implements ItemViewDelegate<Object> {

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

    }
}
