/*
 * Authenticated offer submission; many orders are packed into one string field.
 */
package com.sollelix.www.honglonglong.request;

/**
 * 确认报价
 */
public class OfferMoneyRequest extends HLLAuthRequest {
    public String orders;//orderid:money,orderid2:money2

    @Override
    public String getPath() {
        return "order/offer";
    }
}
