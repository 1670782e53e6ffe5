/*
 * Fetches common data from commdata/commondata with an empty signature prefix and getHeaders
 * returning null.
 */
package com.sollelix.www.honglonglong.request.common;

import com.sollelix.www.honglonglong.common.Constant;
import com.sollelix.www.honglonglong.request.HLLRequest;

import java.util.Map;

/**
 * 请求通用数据
 */
public class CommonDataRequest extends HLLRequest {

    /**
     * Read from Constant.getUserId() once, when the object is built, so a later change of user is
     * not picked up unless this field is set again.
     */
    public String machine_userid = Constant.getUserId();

    @Override
    protected String getSignPre() {
        return "";
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    public String getPath() {
        return "commdata/commondata";
    }
}
