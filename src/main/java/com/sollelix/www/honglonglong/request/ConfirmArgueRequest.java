/*
 * Authenticated request that accepts or rejects a negotiated result for one order.
 */
package com.sollelix.www.honglonglong.request;

/**
 * 确认协商结果
 */
public class ConfirmArgueRequest extends HLLAuthRequest {
    public String orderid;
    public String ensure_status;//确认状态 0拒绝 1接受

    @Override
    public String getPath() {
        return "order/ensurebargain";
    }
}
