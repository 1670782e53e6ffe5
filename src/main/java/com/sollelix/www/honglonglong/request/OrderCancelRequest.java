/*
 * Authenticated cancellation request for one order, with a free-text reason.
 */
package com.sollelix.www.honglonglong.request;

/**
 * 申请取消
 */
public class OrderCancelRequest extends HLLAuthRequest {
    public String orderid;//订单id
    public String reason;

    @Override
    public String getPath() {
        return "order/cancleorder";
    }
}
