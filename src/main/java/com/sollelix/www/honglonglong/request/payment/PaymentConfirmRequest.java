/*
 * Lets a driver confirm a settlement detail at spstatement/confirm with detail_id, a remark, and
 * type defaulting to 1.
 */
package com.sollelix.www.honglonglong.request.payment;

import com.sollelix.www.honglonglong.request.HLLAuthRequest;

/**
 * 司机确认结算单
 */
public class PaymentConfirmRequest extends HLLAuthRequest {

    public String detail_id;
    public String remark;
    public String type = "1";

    public String getPath() {
        return "spstatement/confirm";
    }
}
