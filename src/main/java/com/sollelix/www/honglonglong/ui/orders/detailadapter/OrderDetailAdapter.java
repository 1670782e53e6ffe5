/*
 * Builds the adapter for the order detail list: one MultiItemTypeAdapter over plain Objects with
 * five item view delegates registered. Each row's model class decides, through the delegates'
 * isForViewType checks, how that row is drawn.
 */
package com.sollelix.www.honglonglong.ui.orders.detailadapter;

import android.content.Context;

import com.baimi.comlib.android.widget.xrecyclerview.adpter.MultiItemTypeAdapter;
import com.sollelix.www.honglonglong.ui.adapter.order.OrderNeedDetailViewDeletegate;
import com.sollelix.www.honglonglong.ui.adapter.order.OrderNeedOrderViewDeletegate;

import java.util.List;

public class OrderDetailAdapter extends MultiItemTypeAdapter<Object> {
    public OrderDetailAdapter(Context context, List<Object> data) {
        super(context, data);

        addItemViewDelegate(new OrderDetailTopViewDelegate());
        addItemViewDelegate(new OrderDetailNeedDetailViewDelegate());
        addItemViewDelegate(new OrderNeedDetailViewDeletegate());
        addItemViewDelegate(new OrderNeedOrderViewDeletegate());
        // 订单编号
        addItemViewDelegate(new OrderDetailOrderNumViewDelegate());
    }
}
