/*
 * Field-less authenticated request; it only sets the path credit/info.
 */
package com.sollelix.www.honglonglong.request;

/**
 * 查询授信信息
 */
public class CreditInfoQueryRequest extends HLLAuthRequest {
    @Override
    public String getPath() {
        return "credit/info";
    }
}
