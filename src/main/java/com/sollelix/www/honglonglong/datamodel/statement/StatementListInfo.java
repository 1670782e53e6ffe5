package com.sollelix.www.honglonglong.datamodel.statement;

/**
 * One statement of a need. status: 0 待处理 1已确认 2拒绝; close_status 2 is closed.
 */
public class StatementListInfo {
    public String statement_id;
    public int statement_num;
    public String statement_date;
    public String statement_money; //元
    public int status;
    public int close_status;

    public int getStatus() {
        return status;
    }
}
