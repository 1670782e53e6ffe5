package com.sollelix.www.honglonglong.datamodel.ordersitem;

/**
 * 成交设备 或 待确认对账单基本信息
 */
public class StatementSummaryViewInfo {

    /**
     * statement_money is text, so parse it before any arithmetic.
     */
    public String need_id; //所属需求
    public String statement_money; //总额
    public int success_num; //总数

}
