package com.sollelix.www.honglonglong.datamodel.ordersitem;

import java.util.List;

/**
 * statement_money is a String here, unlike the double in OrderNeedInfo.
 */
public class StatementNeedViewInfo {
    /*
    need_id	String	工单ID
    need_name	String	需求名称
    statement_money	String	金额
    statement_list	array	对账日报表数组

     */
    public String need_id;
    public String need_name;
    public String statement_money;
    public int success_num;
    public int status_action;
    public List<StatementDetailViewInfo> statement_list;
}
