package com.sollelix.www.honglonglong.datamodel.ordersitem;

/**
 * Carries only need_id, which the comment below labels an order ID.
 */
public class OrderSeperateView {
    /*need_id	String	订单ID*/

    public String need_id;

}
