/*
 * Holds three public strings, name, time and phone, with no logic.
 */
package com.sollelix.www.honglonglong.datamodel.personal;

/**
 * 邀请
 */
public class InviteData {

    public String name;
    public String time;
    public String phone;
}
