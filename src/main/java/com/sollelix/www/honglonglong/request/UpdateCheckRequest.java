/*
 * Checks for a new app version at app/up, signing with the inherited ver field and overriding
 * getHeaders to return null.
 */
package com.sollelix.www.honglonglong.request;

import java.util.Map;

/**
 * 检测新版本
 */
public class UpdateCheckRequest extends HLLRequest {

    @Override
    protected String getSignPre() {
        return ver;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public String getPath() {
        return "app/up";
    }
}
