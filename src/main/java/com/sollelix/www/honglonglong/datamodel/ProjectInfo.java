/*
 * Holder for one project's base data, with no logic, filled through public fields.
 */
package com.sollelix.www.honglonglong.datamodel;

/**
 * 项目基础信息
 */
public class ProjectInfo {
    public String projectid;
    public String project_name;
    public String address;
    public String img;
    public String img_thumb;
}
