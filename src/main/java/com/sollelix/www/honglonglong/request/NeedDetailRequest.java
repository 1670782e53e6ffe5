/*
 * Unauthenticated need-detail query with null headers; its sign prefix is needid itself, so needid
 * must be set before use.
 */
package com.sollelix.www.honglonglong.request;

import java.util.Map;

public class NeedDetailRequest extends HLLRequest {
    public String needid;

    @Override
    protected String getSignPre() {
        return needid;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public String getPath() {
        return "need/needinfo";
    }
}
