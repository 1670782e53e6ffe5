/*
 * Fetches one recruitment post by appending key_id to /recruit/info/ on the V4 host.
 */
package com.sollelix.www.honglonglong.request.job;

/**
 * 招工详情
 */
public class RecruitDetailRequest extends V4AuthRequest {

    public String key_id;

    public String getPath() {
        return "/recruit/info/" + key_id;
    }
}
