/*
 * Serializable record of one recruitment posting, with all fields as strings and most paired with
 * a _val field. It has the same field set and masking helpers as the job-seeking record. The
 * helpers only compute display text and never change the stored contact data.
 */
package com.sollelix.www.honglonglong.datamodel.jobs;

import com.baimi.comlib.StringExt;

import java.io.Serializable;

public class RecruitDetailInfo implements Serializable {
    public String key_id;
    public String info;
    public String salary;
    public String need_type;
    public String experience;
    public String statement;
    public String point;
    public String machine_type;
    public String address;
    public String deadline;
    public String people_number;
    public String contact_name;
    public String contact_phone;
    public String update_time;
    public String access_count;
    public String post;
    public String adcode;
    public String welfare;
    public String work_nature;
    public String salary_val;
    public String need_type_val;
    public String experience_val;
    public String statement_val;
    public String machine_type_val;
    public String deadline_val;
    public String people_number_val;
    public String post_val;
    public String work_nature_val;
    public String welfare_val;


    /**
     * Keeps only the first character plus "**" for names of two or more characters. Null, empty
     * and single-character names are returned as stored.
     */
    public String getMaskName(){
        if(StringExt.isNullOrEmpty(contact_name) || contact_name.length() < 2)
            return contact_name;
        return contact_name.substring(0, 1) + "**";
    }

    /**
     * Keeps the first three characters and characters 7-10, joined by four asterisks, so
     * 12345678901 shows as 123****8901. Values under 11 characters, or null, pass through
     * unchanged.
     */
    public String getMaskPhoneInfo(){
        if(StringExt.isNullOrEmpty(contact_phone) || contact_phone.length() < 11)
            return contact_phone;

        return contact_phone.substring(0, 3) + "****" + contact_phone.substring(7, 11);
    }

}
