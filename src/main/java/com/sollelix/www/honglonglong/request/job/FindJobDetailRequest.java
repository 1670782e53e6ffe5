/*
 * Fetches one job-seeking entry by appending key_id to /findjob/info/ on the V4 host.
 */
package com.sollelix.www.honglonglong.request.job;

/**
 * 求职司机信息详情
 */
public class FindJobDetailRequest extends V4AuthRequest {

    public String key_id;

    public String getPath() {
        return "/findjob/info/" + key_id;
    }
}
