/*
 * Submits a machine owner's recruitment post to /recruit/edit on the V4 host, carrying the post in
 * string fields.
 */
package com.sollelix.www.honglonglong.request.job;

/**
 * 机主提交招工信息
 */
public class FindDriverDetailRequest extends V4AuthRequest {

    /**
     * All seventeen fields are strings, so head count, salary, deadline and area code travel as
     * text, and this class enforces no format on them.
     */
    public String recruit_id;
    public String recruit_statement;
    public String recruit_peopleNumber;
    public String recruit_machineType;
    public String recruit_needType;
    public String recruit_post;
    public String recruit_info;
    public String recruit_salary;
    public String recruit_welfare;
    public String recruit_workNature;
    public String recruit_experience;
    public String recruit_contactName;
    public String recruit_contactPhone;
    public String recruit_point;
    public String recruit_deadline;
    public String recruit_adcode;
    public String recruit_address;

    public String getPath() {
        return "/recruit/edit";
    }
}
