/*
 * Plain data holder for one payment detail. Every field is a public string, including the amount
 * in pay_money, so callers must parse any figures themselves.
 */
package com.sollelix.www.honglonglong.datamodel.payment;

public class PayDetailInfo {

    public String statement_month;
    public String statement_date;
    public String statement_name; //=设备名称
    public String team_name; //=账务组名称
    public String type_name; //=账务组名称
    public String need_name; //=需求名称聚合名称空格分开
    public String status;
    public String pay_money; //打款金额(万元)
    public String card;
    public String user_name;
    public String sfzh;
    public String phone;
    public String account_bank;
    public String remark;
    public String detail_id;

}
