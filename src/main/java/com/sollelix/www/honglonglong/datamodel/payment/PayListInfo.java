/*
 * Public-field record for one payment list row. Amounts and dates are strings, while unagree_num
 * and user_num are integer counts.
 */
package com.sollelix.www.honglonglong.datamodel.payment;

public class PayListInfo {

    public String statement_month;
    public String statement_name; //设备名称
    public String status; //是否是打款
    public String pay_money; //元
    public int unagree_num;
    public String need_name; //需求名称
    public String statement_date; //打款日期
    public String team_name;
    public int user_num; //用户数量 =历史没有
    public String detail_id;
}
