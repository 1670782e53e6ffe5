/*
 * Names the credit loan endpoint for an authenticated request carrying the amount asked for.
 */
package com.sollelix.www.honglonglong.response;

import com.sollelix.www.honglonglong.request.HLLAuthRequest;

/**
 * 信用借款申请
 */

public class CreditApplyRequest extends HLLAuthRequest {

    public double money;

    @Override
    public String getPath() {
        return "credit/loan";
    }
}
