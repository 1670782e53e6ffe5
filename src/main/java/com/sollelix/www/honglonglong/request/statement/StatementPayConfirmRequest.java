/*
 * Names the statement-payment confirmation endpoint for an authenticated request with a payment
 * id, content text and a type that defaults to 1.
 */
package com.sollelix.www.honglonglong.request.statement;

import com.sollelix.www.honglonglong.request.HLLAuthRequest;

/**
 * 结算单支付确认
 */

public class StatementPayConfirmRequest extends HLLAuthRequest {
    public String statement_pay_id;
    public String content;
    public int type = 1;

    @Override
    public String getPath() {
        return "statement/ensure_statementpay";
    }
}
