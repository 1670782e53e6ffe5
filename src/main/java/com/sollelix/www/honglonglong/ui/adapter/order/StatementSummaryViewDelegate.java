/*
 * Binds StatementSummaryViewInfo items to a summary row showing the total statement amount and the
 * count of confirmed statements. A view-all control on the row opens ActivityStatementList for the
 * item's need_id.
 */
package com.sollelix.www.honglonglong.ui.adapter.order;

import android.content.Intent;
import android.view.View;

import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ItemViewDelegate;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ViewHolder;
import com.sollelix.www.honglonglong.MainApplication;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.ordersitem.StatementSummaryViewInfo;
import com.sollelix.www.honglonglong.ui.orders.statement.ActivityStatementList;

import java.util.List;

public class StatementSummaryViewDelegate implements ItemViewDelegate<Object> {
  @Override
  public boolean isForViewType(Object item, int position) {
    return item instanceof StatementSummaryViewInfo;
  }

  @Override
  public void convert(ViewHolder holder, Object item, int position, List<Object> payloads) {
    final StatementSummaryViewInfo summary = (StatementSummaryViewInfo) item;
    // The amount gets the yuan suffix and the count sits inside a fixed sentence, so 1200 and 3
    // read as "1200元" and a sentence containing 3.
    holder.setText(R.id.statement_money, summary.statement_money + "元");
    holder.setText(R.id.statement_num, "有 " + summary.success_num + " 个已确认结算单");
    holder.getConvertView().findViewById(R.id.statment_view_all)
            .setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                NetWrapperActivity activity = MainApplication.getInstance().currentActivity();
                Intent it = new Intent(activity, ActivityStatementList.class);
                it.putExtra(ActivityStatementList.NEED_ID, summary.need_id);
                // Only the statment_view_all child gets a listener, and request code 200 separates
                // this result from the 1000 and 1001 codes used by the other rows.
                activity.startActivityForResult(it, 200);
              }
            });
  }

  @Override
  public int getItemViewLayoutId() {
    return R.layout.statement_summary_info;
  }
}
