/*
 * Fetches machine models and types from machine/typemenu, with an empty signature prefix and
 * getHeaders overridden to return null.
 */
package com.sollelix.www.honglonglong.request;

import java.util.Map;

/**
 * 获取机器型号及类型
 */
public class TypeMenuRequest extends HLLRequest {

    public String timestamp;

    @Override
    protected String getSignPre() {
        return "";
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    public String getPath() {
        return "machine/typemenu";
    }
}
