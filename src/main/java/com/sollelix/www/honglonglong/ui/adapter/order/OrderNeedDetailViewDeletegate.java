/*
 * Binds OrderMachineInfo items to the need-detail row, showing the machine's main description
 * behind a fixed label and its sub-description as the summary line.
 */
package com.sollelix.www.honglonglong.ui.adapter.order;

import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ItemViewDelegate;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ViewHolder;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.ordersitem.OrderMachineInfo;

import java.util.List;

public class OrderNeedDetailViewDeletegate implements ItemViewDelegate<Object> {
  @Override
  public boolean isForViewType(Object item, int position) {
    return item instanceof OrderMachineInfo;
  }

  @Override
  public void convert(ViewHolder holder, Object item, int position, List<Object> payloads) {
    OrderMachineInfo needMachine = (OrderMachineInfo) item;
    // The main description is concatenated after a fixed label, so a null getMainDes() would show
    // as the text "null", since Java string concatenation converts it.
    holder.setText(R.id.order_group_need_machine_des, "求租 " + needMachine.getMainDes());
    holder.setText(R.id.order_group_need_summary_info, needMachine.getSubDes());
  }

  @Override
  public int getItemViewLayoutId() {
    return R.layout.order_list_need_detail_info;
  }
}
