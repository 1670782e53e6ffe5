/*
 * Fetches one settlement statement's details from statement/info by statement_id.
 */
package com.sollelix.www.honglonglong.request;

/**
 * 结算单详情
 */
public class StatementInfoRequest extends HLLAuthRequest {
    public String statement_id;

    public String getPath() {
        return "statement/info";
    }
}
