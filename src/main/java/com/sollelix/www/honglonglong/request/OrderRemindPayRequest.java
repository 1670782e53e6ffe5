/*
 * Authenticated payment reminder for one order; it signs with the user id followed by orderid.
 */
package com.sollelix.www.honglonglong.request;

public class OrderRemindPayRequest extends HLLAuthRequest {
    public String orderid;

    @Override
    protected String getSignPre() {
        return getUserId()+orderid;
    }

    @Override
    public String getPath() {
        return "order/remindpay";
    }
}
