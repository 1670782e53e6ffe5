/*
 * Binds StatementConfirmCountViewInfo items to a single-line row showing how many statements await
 * confirmation. It places statment_count between a fixed prefix and suffix, so a count of 3
 * appears as the number 3 inside that sentence.
 */
package com.sollelix.www.honglonglong.ui.adapter.order;

import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ItemViewDelegate;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ViewHolder;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.ordersitem.StatementConfirmCountViewInfo;

import java.util.List;

public class StatementConfirmCountViewDelegate implements ItemViewDelegate<Object> {
  @Override
  public boolean isForViewType(Object item, int position) {
    return item instanceof StatementConfirmCountViewInfo;
  }

  @Override
  public void convert(ViewHolder holder, Object item, int position, List<Object> payloads) {
    StatementConfirmCountViewInfo info = (StatementConfirmCountViewInfo) item;
    holder.setText(R.id.statement_num,
        "有 " + info.statment_count + " 个待确认结算单");
  }

  @Override
  public int getItemViewLayoutId() {
    return R.layout.statement_confirm_count_info;
  }
}
