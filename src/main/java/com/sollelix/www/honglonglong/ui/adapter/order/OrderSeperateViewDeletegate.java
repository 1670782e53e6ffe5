/*
 * Binds OrderSeperateView items to a separator row that has no bound text. The whole row still
 * acts as a link, opening ActivityOrdersDetailInfo for the item's need_id with the order type set
 * by setOrderType.
 */
package com.sollelix.www.honglonglong.ui.adapter.order;

import android.content.Intent;
import android.view.View;

import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ItemViewDelegate;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ViewHolder;
import com.sollelix.www.honglonglong.MainApplication;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.ordersitem.OrderSeperateView;
import com.sollelix.www.honglonglong.ui.orders.ActivityOrdersDetailInfo;

import java.util.List;

public class OrderSeperateViewDeletegate implements ItemViewDelegate<Object> {
  /**
   * Read inside the click listener when the row is tapped, so a later setOrderType call also
   * changes what rows already bound will send; it defaults to 0.
   */
  private int mType;

  public void setOrderType(int type) {
    mType = type;
  }

  @Override
  public boolean isForViewType(Object item, int position) {
    return item instanceof OrderSeperateView;
  }

  @Override
  public void convert(ViewHolder holder, Object item, int position, List<Object> payloads) {
    final OrderSeperateView info = (OrderSeperateView) item;

    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        NetWrapperActivity activity = MainApplication.getInstance().currentActivity();
        Intent it = new Intent(activity, ActivityOrdersDetailInfo.class);
        it.putExtra("ActivityOrdersDetailInfo.need_id", info.need_id);
        it.putExtra("ActivityOrdersDetailInfo.status", mType);
        // Uses request code 1001, the same as the other order rows, so the caller cannot tell from
        // the code which kind of row was tapped.
        activity.startActivityForResult(it, 1001);
      }
    });
  }

  @Override
  public int getItemViewLayoutId() {
    return R.layout.order_seperate_view;
  }
}
