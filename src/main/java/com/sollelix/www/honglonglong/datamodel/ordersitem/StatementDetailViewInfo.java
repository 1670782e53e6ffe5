package com.sollelix.www.honglonglong.datamodel.ordersitem;

/**
 * All four fields are Strings, money and sequence number included.
 */
public class StatementDetailViewInfo {

    /* statement_id String 对账ID
     statement_date String  对账日期
     statement_money  String 对账金额
     statement_num String  第几次对账*/

    public String statement_date;
        public String statement_money;
        public String statement_num;
        public String statement_id;

}
