/*
 * Summary holder whose constructor starts total_money at 0 and expand at true.
 */
package com.sollelix.www.honglonglong.datamodel.statement;

/**
 * 对账总额、对账金额
 */
public class StatementSummaryInfo {
    public int total_money;
    public boolean expand;

    public StatementSummaryInfo(){
        total_money = 0;
        expand = true;
    }
}
