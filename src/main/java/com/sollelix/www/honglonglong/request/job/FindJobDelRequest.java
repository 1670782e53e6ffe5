/*
 * Deletes a job-seeking entry; key_id becomes the last segment of /findjob/del/.
 */
package com.sollelix.www.honglonglong.request.job;

/**
 * 删除求职信息
 */
public class FindJobDelRequest extends V4AuthRequest {

    public String key_id;

    public String getPath() {
        return "/findjob/del/" + key_id;
    }
}
