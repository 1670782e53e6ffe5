/*
 * Submits a driver's job-seeking details to /findjob/edit on the V4 host. Its fields mirror the
 * recruitment post under a job_ prefix but have no head-count field.
 */
package com.sollelix.www.honglonglong.request.job;

/**
 * 求职司机提交信息
 */
public class JobInfoSubmitRequest extends V4AuthRequest {

    /**
     * All sixteen fields are strings, so salary and deadline are passed as text.
     */
    public String job_id;
    public String job_statement;
    public String job_machineType;
    public String job_needType;
    public String job_post;
    public String job_info;
    public String job_salary;
    public String job_welfare;
    public String job_workNature;
    public String job_experience;
    public String job_contactName;
    public String job_contactPhone;
    public String job_point;
    public String job_deadline;
    public String job_adcode;
    public String job_address;


    public String getPath() {
        return "/findjob/edit";
    }
}
