/*
 * Authenticated lookup of one project's basic information by projectid.
 */
package com.sollelix.www.honglonglong.request;

/**
 * 项目基础信息
 */
public class ProjectInfoRequest extends HLLAuthRequest {
    public String projectid;
    @Override
    public String getPath() {
        return "project/projectinfo";
    }
}
