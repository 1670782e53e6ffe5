/*
 * Unauthenticated banner-list query keyed by adcode; getHeaders returns null and the sign prefix
 * is empty.
 */
package com.sollelix.www.honglonglong.request;

import java.util.Map;

public class BannerRequest extends HLLRequest {
    public String adcode;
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
        return "banner/list";
    }
}
