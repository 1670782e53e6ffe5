/*
 * Binds StatementDetailViewInfo items to a row showing one statement's sequence number, date and
 * amount, with a confirm button that opens ActivityStatementDetail for that statement. Only that
 * button, found by id on the row view, gets a listener here; the rest of the row does not react to
 * taps.
 */
package com.sollelix.www.honglonglong.ui.adapter.order;

import android.content.Intent;
import android.view.View;

import com.baimi.comlib.LogExt;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ItemViewDelegate;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ViewHolder;
import com.sollelix.www.honglonglong.MainApplication;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.ordersitem.StatementDetailViewInfo;
import com.sollelix.www.honglonglong.ui.statement.ActivityStatementDetail;

import java.util.List;

public class StatementDetailViewDelegate implements ItemViewDelegate<Object> {
  @Override
  public boolean isForViewType(Object item, int position) {
    return item instanceof StatementDetailViewInfo;
  }

  @Override
  public void convert(ViewHolder holder, Object item, int position, List<Object> payloads) {
    final StatementDetailViewInfo info = (StatementDetailViewInfo) item;
    // The number and the money are wrapped in fixed text; the money gets the yuan suffix, so 350
    // becomes "350元".
    holder.setText(R.id.statement_num, "第" + info.statement_num + "次结算");
    holder.setText(R.id.statement_date, info.statement_date);
    holder.setText(R.id.statement_money, info.statement_money + "元");
    holder.getConvertView().findViewById(R.id.statement_confirm)
            .setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                LogExt.e("XXX", "Goto statement confirm: " + info.statement_id);
                NetWrapperActivity activity = MainApplication.getInstance().currentActivity();
                Intent  it = new Intent(activity, ActivityStatementDetail.class);
                it.putExtra(ActivityStatementDetail.STATEMENT_ID, info.statement_id);
                // The statement id travels under the ActivityStatementDetail.STATEMENT_ID key, and
                // request code 1000 separates this result from the order rows' 1001 in
                // onActivityResult.
                activity.startActivityForResult(it, 1000);
              }
            });
  }

  @Override
  public int getItemViewLayoutId() {
    return R.layout.statement_detail_info;
  }
}
