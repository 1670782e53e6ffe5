/*
 * Deletes a recruitment post by appending key_id to /recruit/del/ on the V4 host.
 */
package com.sollelix.www.honglonglong.request.job;

/**
 * 机主删除招工信息
 */
public class RecruitDelRequest extends V4AuthRequest {

    public String key_id;

    public String getPath() {
        return "/recruit/del/" + key_id;
    }
}
