/*
 * Describes the main hall need-search request with optional filter fields. It sets the relative
 * path, returns null for extra headers and uses an empty sign prefix.
 */
package com.sollelix.www.honglonglong.request.search;

import com.sollelix.www.honglonglong.request.HLLRequest;

import java.util.Map;

/**
 * 需求列表
 */

public class MainHallSearchRequest extends HLLRequest {
    public String type_id;

    public String tag_id;

    public String size_id;

    public String keyword;

    /**
     * Page numbering starts at 1 unless the caller sets another page.
     */
    public int page = 1;

    @Override
    public String getPath() {
        return "need/needsearch";
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    protected String getSignPre() {
        return "";
    }
}
