/*
 * Authenticated detail lookup for the entry named by payrequest_id.
 */
package com.sollelix.www.honglonglong.request;

/**
 * 打卡详情
 */
public class ProjectWorkDetailInfoRequest extends HLLAuthRequest {
    public String payrequest_id;

    @Override
    public String getPath() {
        return "payrequest/info";
    }
}
