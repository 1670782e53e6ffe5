/*
 * Authenticated order-status lookup; its sign prefix joins the user id and orderid, in that order.
 */
package com.sollelix.www.honglonglong.request;

public class OrderStatusRequest extends HLLAuthRequest {
    public String orderid;

    @Override
    protected String getSignPre() {
        return getUserId()+orderid;
    }

    @Override
    public String getPath() {
        return "order/status";
    }
}
