/*
 * Renders the StatementSummaryInfo header row of the statement list, showing only its total
 * amount.
 */
package com.sollelix.www.honglonglong.ui.statement.adapter;

import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ItemViewDelegate;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ViewHolder;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.statement.StatementSummaryInfo;

import java.util.List;

public class StatementTitleViewDelegate implements ItemViewDelegate<Object>
{

    @Override
    public int getItemViewLayoutId() {
        return R.layout.statement_payment_title_layout;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // Matching by type, not position, lets the summary sit anywhere in the mixed list.
        return item instanceof StatementSummaryInfo;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position,List<Object> payloads) {

        StatementSummaryInfo info = (StatementSummaryInfo) item;
        // total_money is concatenated as is, so its text is the field's own string form.
        holder.setText(R.id.pay_title_money,"打款金额："+info.total_money+"元");
    }
}
