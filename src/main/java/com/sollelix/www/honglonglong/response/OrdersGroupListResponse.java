/*
 * Flattens a paged list of need groups into mShowDataList for display. Each OrderNeedInfo row
 * comes first. It is followed either by its machines and their orders, or by statement, empty,
 * summary, machine-name and separator rows. A no-more hint closes the last non-empty page.
 * loadMoreData merges a parsed page's rows into this object.
 */
package com.sollelix.www.honglonglong.response;

import com.sollelix.www.honglonglong.datamodel.EmptyObjectView;
import com.sollelix.www.honglonglong.datamodel.ordersitem.NeedDetailOrderInfo;
import com.sollelix.www.honglonglong.datamodel.ordersitem.OrderMachineInfo;
import com.sollelix.www.honglonglong.datamodel.ordersitem.OrderMachineTitleInfo;
import com.sollelix.www.honglonglong.datamodel.ordersitem.OrderNeedInfo;
import com.sollelix.www.honglonglong.datamodel.ordersitem.OrderSeperateView;
import com.sollelix.www.honglonglong.datamodel.ordersitem.OrderStatementMachineNameInfo;
import com.sollelix.www.honglonglong.datamodel.ordersitem.StatementConfirmCountViewInfo;
import com.sollelix.www.honglonglong.datamodel.ordersitem.StatementEmptyViewInfo;
import com.sollelix.www.honglonglong.datamodel.ordersitem.StatementSummaryViewInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrdersGroupListResponse extends ListResponse<OrderNeedInfo>{
    public List<Object> mShowDataList = new ArrayList<Object>();
    public int mType = 0;
    @Override
    public OrdersGroupListResponse parsorData(JSONObject jsonObject) {
        super.parsorData(jsonObject);
        // Rows for mList are appended to whatever mShowDataList already holds.
        generateShowData(mList);

        return this;
    }
    private void generateShowData(List<OrderNeedInfo> needlist){
        for (OrderNeedInfo orderInfo:needlist
                ) {
            mShowDataList.add(orderInfo);
            // A group with machine_info shows only its machines and their orders; the continue
            // skips every statement, summary and machine_list section for that group.
            if( orderInfo.machine_info != null && orderInfo.machine_info.size()> 0){
                for (OrderMachineInfo orderMachineInfo : orderInfo.machine_info){

                    mShowDataList.add(orderMachineInfo);

                    for (NeedDetailOrderInfo needDetailOrderInfo: orderMachineInfo.order_list){
                        // Each order row gets its machine's unit_name so it can be displayed
                        // without its parent.
                        needDetailOrderInfo.unit_name = orderMachineInfo.unit_name;
                        mShowDataList.add(needDetailOrderInfo);
                    }
                }
                continue;
            }else  if(orderInfo.statement_list !=null &&orderInfo.statement_list.size()>0) {

                StatementConfirmCountViewInfo statementConfirmCountViewInfo = new StatementConfirmCountViewInfo();
                statementConfirmCountViewInfo.statment_count =orderInfo.statement_list.size();
                mShowDataList.add(statementConfirmCountViewInfo);
                mShowDataList.addAll(orderInfo.statement_list);
            }

            else if(orderInfo.success_num == 0){
                StatementEmptyViewInfo  emptyViewInfo = new StatementEmptyViewInfo();
                emptyViewInfo.status_action = orderInfo.status_action;
                emptyViewInfo.success_num = orderInfo.success_num;
                mShowDataList.add(emptyViewInfo);
            }
            // This check is separate from the chain above, so a group with statements and
            // success_num 5 gets the count row, the statements and then a summary row.
            if(orderInfo.success_num !=0){
                StatementSummaryViewInfo  orderStatementInfo = new StatementSummaryViewInfo ();
                orderStatementInfo.success_num = orderInfo.success_num;
                orderStatementInfo.need_id = orderInfo.need_id;
                // statement_money is turned into a String by concatenation, so a numeric value
                // keeps its default string form.
                orderStatementInfo.statement_money= ""+orderInfo.statement_money;
                mShowDataList.add(orderStatementInfo);
            }

            // A non-empty machine_list adds a title row, one name row per machine with the group's
            // need_id, and a closing separator row.
            if(orderInfo.machine_list !=null && orderInfo.machine_list.size()> 0) {
                OrderMachineTitleInfo orderMachineTitleInfo = new OrderMachineTitleInfo();
                orderMachineTitleInfo.need_id = orderInfo.need_id;
                mShowDataList.add(orderMachineTitleInfo);
                for (NeedDetailOrderInfo item : orderInfo.machine_list) {
                    OrderStatementMachineNameInfo orderStatementMachineNameView = new OrderStatementMachineNameInfo();
                    orderStatementMachineNameView.machine_id = item.machine_id;
                    orderStatementMachineNameView.machine_name = item.machine_name;
                    orderStatementMachineNameView.need_id = orderInfo.need_id;
                    mShowDataList.add(orderStatementMachineNameView);
                }
                OrderSeperateView orderSeperateView = new OrderSeperateView();
                orderSeperateView.need_id =orderInfo.need_id;
                mShowDataList.add(orderSeperateView);
            }
        }
        // The hint appears only on the last page when the list is non-empty; an empty list adds no
        // hint row, and showImage is left at its default.
        if(mList.size() !=0 && isLastPage() == true){
            EmptyObjectView emptyObjectView = new EmptyObjectView();
            emptyObjectView.emptyString ="没有更多数据了";
            mShowDataList.add(emptyObjectView);
        }
    }

    @Override
    protected Class<OrderNeedInfo> getTItemClass() {
        return OrderNeedInfo.class;
    }

    @Override
    public void loadMoreData(ListResponse<OrderNeedInfo> pageListResponse) {
        super.loadMoreData(pageListResponse);
        // The cast throws ClassCastException unless the page passed in is an
        // OrdersGroupListResponse.
        OrdersGroupListResponse ordersGroupListResponse =(OrdersGroupListResponse)pageListResponse;
        // Page 1 replaces the accumulated rows; any other page appends the fetched page's rows.
        if(current_page == 1){
            mShowDataList.clear();
        }
        mShowDataList.addAll(ordersGroupListResponse.mShowDataList);
    }
}
