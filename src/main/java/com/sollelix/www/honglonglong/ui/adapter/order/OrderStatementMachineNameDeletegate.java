/*
 * Binds OrderStatementMachineNameInfo items to a row showing the machine name. A tap anywhere on
 * the row opens ActivityOrdersDetailInfo for the item's need_id, passing the order type last given
 * to setOrderType as the status extra.
 */
package com.sollelix.www.honglonglong.ui.adapter.order;

import android.content.Intent;
import android.view.View;

import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ItemViewDelegate;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ViewHolder;
import com.sollelix.www.honglonglong.MainApplication;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.ordersitem.OrderStatementMachineNameInfo;
import com.sollelix.www.honglonglong.ui.orders.ActivityOrdersDetailInfo;

import java.util.List;

public class OrderStatementMachineNameDeletegate implements ItemViewDelegate<Object> {
  /**
   * Supplied by the adapter's setOrderType; the listener reads it when tapped rather than when
   * bound, and it is 0 before any call.
   */
  private int mType;

  public void setOrderType(int type) {
    mType = type;
  }

  @Override
  public boolean isForViewType(Object item, int position) {
    return item instanceof OrderStatementMachineNameInfo;
  }

  @Override
  public void convert(ViewHolder holder, Object item, int position, List<Object> payloads) {
    final OrderStatementMachineNameInfo info = (OrderStatementMachineNameInfo) item;

    holder.setText(R.id.order_statement_machine_name, info.machine_name);
    // The listener is replaced on every bind, so a reused row always opens the need of the item it
    // currently shows, captured through the final info reference.
    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        NetWrapperActivity activity = MainApplication.getInstance().currentActivity();
        Intent it = new Intent(activity, ActivityOrdersDetailInfo.class);
        it.putExtra("ActivityOrdersDetailInfo.need_id", info.need_id);
        it.putExtra("ActivityOrdersDetailInfo.status", mType);
        activity.startActivityForResult(it, 1001);
      }
    });
  }

  @Override
  public int getItemViewLayoutId() {
    return R.layout.order_list_statement_machine_name;
  }
}
