/*
 * Fetches top news from news/top with an empty signature prefix and getHeaders overridden to
 * return null.
 */
package com.sollelix.www.honglonglong.request.main;

import com.sollelix.www.honglonglong.request.HLLRequest;

import java.util.Map;

public class TopNewsRequest extends HLLRequest {

    @Override
    protected String getSignPre() {
        return "";
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public String getPath() {
        return "news/top";
    }
}
