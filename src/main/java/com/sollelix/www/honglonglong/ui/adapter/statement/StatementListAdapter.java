/*
 * Renders each settlement statement as a list row and turns its status into a label and an
 * optional action button. CommonAdapter calls convert for each bound row, which fills the number,
 * date, amount and status text, then wires both the button and the whole row to open
 * ActivityStatementDetail for that statement. The detail screen is started for result from the
 * activity MainApplication reports as current, so that activity is the one that receives the
 * result.
 */
package com.sollelix.www.honglonglong.ui.adapter.statement;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.baimi.comlib.LogExt;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.CommonAdapter;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ViewHolder;
import com.sollelix.www.honglonglong.MainApplication;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.statement.StatementListInfo;
import com.sollelix.www.honglonglong.ui.statement.ActivityStatementDetail;

import java.util.List;

public class StatementListAdapter extends CommonAdapter<StatementListInfo> {

    public StatementListAdapter(Context context, List<StatementListInfo> datas) {
        // Every row inflates statement_list_item_info, the layout whose view ids convert reads.
        super(context, R.layout.statement_list_item_info, datas);
    }

    @Override
    protected void convert(ViewHolder holder, StatementListInfo info, int position, List<Object> payloads) {
        holder.setText(R.id.statement_num, "第" + info.statement_num + "次结算");
        holder.setText(R.id.statement_date, info.statement_date);
        holder.setText(R.id.statement_money, info.statement_money + "元");

        Button confirmBtn = (Button) holder.getConvertView().findViewById(R.id.statement_confirm);

        String strStatus = "待确认";
        // Rows are recycled, so the button is hidden first and only the branches that need it show
        // it again; INVISIBLE keeps its space in the layout.
        confirmBtn.setVisibility(View.INVISIBLE);

        // Status 1 with close_status 2 stays confirmed with no button; status 1 with any other
        // close_status becomes awaiting payment with a close button; status 2 is refused with no
        // button; any other status keeps the pending label and shows a confirm button.
        if (info.getStatus() == 1) {
            strStatus = "已确认";
            if (info.close_status != 2) {
                strStatus = "待付款";
                confirmBtn.setText("关闭结算单");
                confirmBtn.setVisibility(View.VISIBLE);
            }
        } else if (info.getStatus() == 2) {
            strStatus = "被拒绝";
        } else {
            confirmBtn.setVisibility(View.VISIBLE);
            confirmBtn.setText("确认结算单");
        }
        holder.setText(R.id.statement_status, strStatus);

        // The button and the row do the same thing; the button, being clickable, takes its own
        // taps, and the row listener covers taps anywhere else on the row.
        holder.setOnClickListener(R.id.statement_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogExt.e("XXX", "Goto statement confirm: " + info.statement_id);
                NetWrapperActivity activity = MainApplication.getInstance().currentActivity();

                Intent intent = new Intent(activity, ActivityStatementDetail.class);
                intent.putExtra(ActivityStatementDetail.STATEMENT_ID, info.statement_id);
                // Request code 1000 lets the calling activity's onActivityResult tell this result
                // apart from others.
                activity.startActivityForResult(intent, 1000);
            }
        });

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogExt.e("XXX", "Goto statement confirm: " + info.statement_id);
                NetWrapperActivity activity = MainApplication.getInstance().currentActivity();

                Intent intent = new Intent(activity, ActivityStatementDetail.class);
                intent.putExtra(ActivityStatementDetail.STATEMENT_ID, info.statement_id);
                activity.startActivityForResult(intent, 1000);
            }
        });
    }
}
