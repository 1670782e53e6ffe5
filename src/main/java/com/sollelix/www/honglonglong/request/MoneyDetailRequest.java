/*
 * Authenticated, paged wallet query that starts at page 1.
 */
package com.sollelix.www.honglonglong.request;

/**
 * 钱包详情
 */
public class MoneyDetailRequest extends HLLAuthRequest {
    public int page = 1;

    @Override
    public String getPath() {
        return "wallet/info";
    }
}
