/*
 * Lists posts page by page from the V4 host.
 */
package com.sollelix.www.honglonglong.request.job;

/**
 * 招工列表
 * 通过type判断区分是司机求职还是机主发布的招工信息
 */
public class RecruitListRequest extends V4AuthRequest {

    public int page = 1;
    public int type = 0;//0:司机获取求职信息 1:机主获取招工信息

    @Override
    public String getPath() {
        if (type == 1) {
            return "/recruit/list";
        } else {
            return "/findjob/list";
        }
    }
}
