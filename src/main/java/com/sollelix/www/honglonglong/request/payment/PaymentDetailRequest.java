/*
 * Fetches one settlement detail from spstatement/info by detail_id, keeping the inherited signing.
 */
package com.sollelix.www.honglonglong.request.payment;

import com.sollelix.www.honglonglong.request.HLLAuthRequest;

/**
 * 结算单详情
 */
public class PaymentDetailRequest extends HLLAuthRequest {

    public String detail_id;

    public String getPath() {
        return "spstatement/info";
    }
}
