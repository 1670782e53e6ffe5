/*
 * Holds a liquidation request for one order, with every value as a string field; its path is the
 * same one OrderLinquidationSubmitRequest uses.
 */
package com.sollelix.www.honglonglong.request;

/**
 * 申请出清
 */
public class AskForLiquidationRequest extends HLLAuthRequest {
    public String starttime;
    public String endtime;
    public String punchemoney;
    public String punchenum;
    public String penalty;
    public String topay;
    public String content;
    public String orderid;

    @Override
    public String getPath() {
        return "liquidation/askforliquidation";
    }
}
