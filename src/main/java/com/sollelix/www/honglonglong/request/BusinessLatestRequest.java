/*
 * Unauthenticated news-list query that starts at page 1 with type 0; it has null headers and an
 * empty sign prefix.
 */
package com.sollelix.www.honglonglong.request;

import java.util.Map;

public class BusinessLatestRequest extends HLLRequest {
    public int page = 1;
    public int type = 0;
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
        return "news/list";
    }
}
