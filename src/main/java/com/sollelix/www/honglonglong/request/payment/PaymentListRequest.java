/*
 * Lists settlement details from spstatement/list, starting at page 1 with type defaulting to 1.
 */
package com.sollelix.www.honglonglong.request.payment;

import com.sollelix.www.honglonglong.request.HLLAuthRequest;

public class PaymentListRequest extends HLLAuthRequest {
    public int page = 1;
    public String type = "1";
    @Override
    public String getPath() {
        return "spstatement/list";
    }
}
