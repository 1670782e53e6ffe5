/*
 * Authenticated order lookup whose sign prefix is the user id followed by orderid.
 */
package com.sollelix.www.honglonglong.request;

public class OrderDetailRequest extends HLLAuthRequest {
    public String orderid;

    @Override
    protected String getSignPre() {
        return getUserId()+orderid;
    }

    @Override
    public String getPath() {
        return "order/info";
    }
}
