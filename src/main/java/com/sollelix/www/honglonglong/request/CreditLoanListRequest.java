/*
 * Authenticated loan-list query that starts at page 1.
 */
package com.sollelix.www.honglonglong.request;

/**
 * 授信借款列表
 */
public class CreditLoanListRequest extends HLLAuthRequest {
    public int page = 1;
    /**
     * Comma-joined statuses; the default asks for both.
     */
    public String status = "0,2";//2已还款，0未还款
    @Override
    public String getPath() {
        return "credit/loaninfo";
    }
}
