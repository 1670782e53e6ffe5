/*
 * Holds the order number shown by the order-number row delegate.
 */
package com.sollelix.www.honglonglong.ui.orders.detailadapter;

public class OrderNumModel {
    public String order_num;
}
