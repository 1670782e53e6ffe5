/*
 * Summary row for a recruitment list entry: id, publisher source flag, creation time, title, image
 * and view count.
 */
package com.sollelix.www.honglonglong.datamodel.jobs;

public class RecruitListInfo {
    public String key_id;
    /**
     * 招聘人主体：个人发布
     * 1：中介/企业
     */
    public int source;
    public String create_time;

    public String name; // 标题
    public String img;
    public int access_count;
}
