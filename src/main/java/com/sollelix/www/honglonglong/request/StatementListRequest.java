/*
 * Lists settlement statements at statement/list for need_id, one page at a time from page 1.
 */
package com.sollelix.www.honglonglong.request;

/**
 * 结算单列表
 */
public class StatementListRequest extends HLLAuthRequest {
    public String need_id;
    public int page = 1;

    public String getPath() {
        return "statement/statement_list";
    }
}
