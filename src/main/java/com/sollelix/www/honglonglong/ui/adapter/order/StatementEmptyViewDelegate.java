/*
 * Fills the empty statement row with a message chosen from status_action and success_num.
 */
package com.sollelix.www.honglonglong.ui.adapter.order;

import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ItemViewDelegate;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ViewHolder;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.ordersitem.StatementEmptyViewInfo;

import java.util.List;

public class StatementEmptyViewDelegate implements ItemViewDelegate<Object> {
  @Override
  public boolean isForViewType(Object item, int position) {
    return item instanceof StatementEmptyViewInfo;
  }

  @Override
  public void convert(ViewHolder holder, Object item, int position, List<Object> payloads) {
    StatementEmptyViewInfo statementInfo = (StatementEmptyViewInfo) item;
    // A status_action of 3 always leads to the second literal below, whatever msg holds. Otherwise
    // a success_num of 0 or less picks the first message, and a positive one, such as 2, picks the
    // pending-empty message.
    String msg = statementInfo.status_action == 3 ? "暂无结算单，要加油干活啦" :
            (statementInfo.success_num <= 0 ? "暂无结算单，要加油干活啦" : "暂无待确认的结算单");
    holder.setText(R.id.statement_empty_msg, statementInfo.status_action == 3 ?
            "一张结算单也没有，再接几单工程吧" : msg);
  }

  @Override
  public int getItemViewLayoutId() {
    return R.layout.statement_empty_info;
  }
}
