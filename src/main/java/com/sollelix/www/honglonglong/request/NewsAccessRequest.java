/*
 * Unauthenticated request that sends one news_id to news/access, with null headers and an empty
 * sign prefix.
 */
package com.sollelix.www.honglonglong.request;

import java.util.Map;

public class NewsAccessRequest extends HLLRequest {
    public String news_id;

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
        return "news/access";
    }
}
