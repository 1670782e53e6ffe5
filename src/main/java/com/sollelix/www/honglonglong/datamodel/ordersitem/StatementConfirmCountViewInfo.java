/*
 * Carries one integer count in statment_count and has no behaviour.
 */
package com.sollelix.www.honglonglong.datamodel.ordersitem;

public class StatementConfirmCountViewInfo {

    public int statment_count; //对账单
}
