/*
 * Authenticated lookup of the money details for the order named in orderid.
 */
package com.sollelix.www.honglonglong.request;

/**
 * 待支付详情
 */
public class PayDetailInfoRequest extends HLLAuthRequest {
    public String orderid;

    @Override
    public String getPath() {
        return "order/money_detail";
    }
}
