/*
 * Authenticated lookup of one order's liquidation details by orderid.
 */
package com.sollelix.www.honglonglong.request;

/**
 * 出清详情
 */
public class LinquidationInfoRequest extends HLLAuthRequest {
    public String orderid;

    @Override
    public String getPath() {
        return "liquidation/liquidationinfo";
    }
}
