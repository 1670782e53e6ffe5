/*
 * Header-less need-hall search with its filter fields. Its path depends on a type filter that is
 * set through setTypeFilter.
 */
package com.sollelix.www.honglonglong.request;

import com.sollelix.www.honglonglong.request.job.V4AuthRequest;

import java.util.Map;

public class NeedHallRequest extends V4AuthRequest {
    public String adcode;
    public int type_id = 0;//机器种类，默认全部
    public int size_id = 0;//机器大小，默认全部
    public String salary;//工资要求
    public String experience;//经验要求
    public String post;//工种要求
    public int page = 1;
    public String tag_id;

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    protected String getSignPre() {
        return "";
    }

    /**
     * Defaults to 0, so the general need list is used until setTypeFilter is called.
     */
    private int typeFilter;

    public void setTypeFilter(int index) {
        typeFilter = index;
    }
    @Override
    public String getPath() {
        // 1 selects the recruit list and 2 the job list; every other value, including 0 and
        // negatives, selects the need list.
        if (typeFilter == 1) {
            return "/needs/recruitlist";
        } else if (typeFilter == 2) {
            return "/needs/joblist";
        } else {
            return "/needs/needlist";
        }

    }
}
