/*
 * Renders the order-number row: OrderNumModel items inflate the order-number layout, and convert
 * writes the number after a fixed label.
 */
package com.sollelix.www.honglonglong.ui.orders.detailadapter;

import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ItemViewDelegate;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ViewHolder;
import com.sollelix.www.honglonglong.R;

import java.util.List;

public class OrderDetailOrderNumViewDelegate implements ItemViewDelegate<Object> {
    @Override
    public int getItemViewLayoutId() {
        return R.layout.order_detail_order_num_view;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof OrderNumModel;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position, List<Object> payloads) {
        OrderNumModel model = (OrderNumModel) item;
        // String concatenation turns a null order_num into the text "null" rather than failing.
        holder.setText(R.id.order_detail_order_num_tv, "订单编号： " + model.order_num);
    }
}
