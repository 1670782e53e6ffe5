/*
 * Holds two public integers, status_action and success_num, and nothing else.
 */
package com.sollelix.www.honglonglong.datamodel.ordersitem;

public class StatementEmptyViewInfo {
    public int status_action;
    public int success_num;
}
