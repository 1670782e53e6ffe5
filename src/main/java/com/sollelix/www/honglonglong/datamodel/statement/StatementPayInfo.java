/*
 * Public fields for one statement payment. The amount is an int in money, while pay_date and
 * create_time are kept as strings.
 */
package com.sollelix.www.honglonglong.datamodel.statement;

public class StatementPayInfo {
    public String content; // 描述
    public String img_path; // 打款图片路径
    public int statement_status;
    public int money;
    public int status;

    public String img_thumb_path;

    public String create_time;
    public String pay_date;
    public String statement_pay_id;
}
