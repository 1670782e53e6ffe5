/*
 * Multi-type list adapter for the order and statement screens. It registers one delegate per row
 * model class, and each delegate selects its items with an instanceof test, so the data list can
 * mix these model objects freely. The four delegates that carry the order type are kept in fields
 * so that setOrderType can reach them after construction.
 */
package com.sollelix.www.honglonglong.ui.adapter.order;

import android.content.Context;

import com.baimi.comlib.android.widget.xrecyclerview.adpter.MultiItemTypeAdapter;

import java.util.List;

public class  OrdersGroupAdapter extends MultiItemTypeAdapter<Object> {
  private OrderNeedSummaryViewDelegate summary = new OrderNeedSummaryViewDelegate();
  private OrderStatementMachineTitleDeletegate statementMachineTitle =
          new OrderStatementMachineTitleDeletegate();
  private OrderStatementMachineNameDeletegate statementMachineName =
          new OrderStatementMachineNameDeletegate();
  private OrderSeperateViewDeletegate orderSeperateView = new OrderSeperateViewDeletegate();

  public OrdersGroupAdapter(Context context, List<Object> datas) {
    super(context, datas);
    addItemViewDelegate(new OrderNeedDetailViewDeletegate());
    addItemViewDelegate(new OrderNeedOrderViewDeletegate());
    addItemViewDelegate(summary);
    addItemViewDelegate(new StatementSummaryViewDelegate());
    addItemViewDelegate(new StatementEmptyViewDelegate());
    addItemViewDelegate(new StatementDetailViewDelegate());
    addItemViewDelegate(new OrderEmptyViewDelegate());
    addItemViewDelegate(new StatementConfirmCountViewDelegate());
    addItemViewDelegate(statementMachineTitle);
    addItemViewDelegate(statementMachineName);
    addItemViewDelegate(orderSeperateView);
  }

  /**
   * Updates the four type-carrying delegates; because they read the value when tapped, rows
   * already on screen pick up the new type too.
   */
  public void setOrderType(int type) {
    summary.setOrderType(type);
    statementMachineName.setOrderType(type);
    statementMachineTitle.setOrderType(type);
    orderSeperateView.setOrderType(type);
  }
}
