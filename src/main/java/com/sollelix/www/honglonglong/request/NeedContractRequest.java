/*
 * Authenticated contract-list query for the order named in orderid.
 */
package com.sollelix.www.honglonglong.request;

/**
 * 查询合同列表
 */
public class NeedContractRequest extends HLLAuthRequest {
    public String orderid;
    @Override
    public String getPath() {
        return "contract/list";
    }
}
