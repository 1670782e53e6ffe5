/*
 * Binds OrderMachineTitleInfo items to the statement machine title row, which has no bound text.
 * The row serves only as a tap target that opens ActivityOrdersDetailInfo for the item's need_id
 * with the current order type.
 */
package com.sollelix.www.honglonglong.ui.adapter.order;

import android.content.Intent;
import android.view.View;

import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ItemViewDelegate;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ViewHolder;
import com.sollelix.www.honglonglong.MainApplication;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.ordersitem.OrderMachineTitleInfo;
import com.sollelix.www.honglonglong.ui.orders.ActivityOrdersDetailInfo;

import java.util.List;

public class OrderStatementMachineTitleDeletegate implements ItemViewDelegate<Object> {
  /**
   * Set by the adapter through setOrderType and read when the row is tapped; it is 0 if never set.
   */
  private int mType;

  public void setOrderType(int type) {
    mType = type;
  }

  @Override
  public boolean isForViewType(Object item, int position) {
    return item instanceof OrderMachineTitleInfo;
  }

  @Override
  public void convert(ViewHolder holder, Object item, int position, List<Object> payloads) {
    final OrderMachineTitleInfo info = (OrderMachineTitleInfo) item;

    // A fresh listener on every bind keeps a reused row tied to its current item's need_id; the
    // result arrives with request code 1001.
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
    return R.layout.order_list_statement_machine_title;
  }
}
