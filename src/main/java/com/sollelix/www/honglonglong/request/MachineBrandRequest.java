/*
 * Unauthenticated brand-menu query carrying a timestamp field; it has null headers and an empty
 * sign prefix.
 */
package com.sollelix.www.honglonglong.request;

import java.util.Map;

public class MachineBrandRequest extends HLLRequest {
    public String timestamp;

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    protected String getSignPre() {
        return "";
    }

    @Override
    public String getPath() {
        return "machine/brandmenu";
    }
}
