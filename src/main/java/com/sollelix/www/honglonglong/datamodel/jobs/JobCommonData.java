/*
 * Groups the option lists for job postings, one list per category such as salary, experience,
 * deadline, welfare and post. Each entry is a CommonSingleInfo carrying a key_id and a display
 * name.
 */
package com.sollelix.www.honglonglong.datamodel.jobs;

import java.util.List;

public class JobCommonData {
    public List<CommonSingleInfo> work_nature;
    public List<CommonSingleInfo> statement;
    public List<CommonSingleInfo> need_tag;
    public List<CommonSingleInfo> machine_type;
    public List<CommonSingleInfo> experience;
    public List<CommonSingleInfo> deadline;
    public List<CommonSingleInfo> salary;
    public List<CommonSingleInfo> people_number;
    public List<CommonSingleInfo> welfare;
    public List<CommonSingleInfo> post;
}
