package com.sollelix.www.honglonglong.datamodel;

/**
 * 出清详情: the figures an order's liquidation was asked with (see OrderLinquidationSubmitRequest).
 */
public class LinquidationInfo {
    public String orderid;
    public String starttime;
    public String endtime;
    public double paynum;
    public double punchemoney;
    public double penalty;
    public double topay;
    public double paymoney;
}
