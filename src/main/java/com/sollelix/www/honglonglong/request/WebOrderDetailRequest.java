/*
 * Fetches one website recruitment entry from need/webneedinfo and uses needid alone as the
 * signature prefix.
 */
package com.sollelix.www.honglonglong.request;

/**
 * 官网招工信息详情
 */
public class WebOrderDetailRequest extends HLLAuthRequest {

    public String needid;

    @Override
    protected String getSignPre() {
        return needid;
    }

    @Override
    public String getPath() {
        return "need/webneedinfo";
    }
}
