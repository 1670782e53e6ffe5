/*
 * Describes the unauthenticated activity endpoint: null headers, an empty sign prefix and the
 * fixed path activity.
 */
package com.sollelix.www.honglonglong.request;

import java.util.Map;

public class ActivityRequest extends HLLRequest {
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
        return "activity";
    }
}
