/*
 * Uses the same path as AskForLiquidationRequest, but here the amounts are doubles, and it adds
 * the paynum and paymoney fields.
 */
package com.sollelix.www.honglonglong.request;

public class OrderLinquidationSubmitRequest extends HLLAuthRequest {
    public String orderid;
    public String starttime;
    public String endtime;
    public double paynum;
    public double punchemoney;
    public double penalty;
    public double topay;
    public double paymoney;

    @Override
    public String getPath() {
        return "liquidation/askforliquidation";
    }
}
