package com.sollelix.www.honglonglong.datamodel;

/**
 * The user found by phone when authorising a machine manager: name and personal verification
 * state (UserInfo.ACTION_*; 3 and 4 are verified).
 */
public class ManagerInfo {
    public String name;
    public int action;
}
