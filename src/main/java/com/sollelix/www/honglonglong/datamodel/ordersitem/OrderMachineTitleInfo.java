/*
 * Holds only a public need_id string, with no other data or behaviour.
 */
package com.sollelix.www.honglonglong.datamodel.ordersitem;

public class OrderMachineTitleInfo {

    public String need_id;
}
