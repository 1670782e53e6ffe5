package com.sollelix.www.honglonglong.datamodel;

/**
 * The machine manager this user has authorised. auth_status -1 means none, 0 waits for the
 * manager's own verification, anything else is authorised. action is the manager's personal
 * verification state, with the codes of UserInfo.ACTION_*.
 */
public class MachineManagerInfo {
    public int auth_status = -1;
    public String name;
    public String phone;
    public String auth_time;
    public int action;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAuth_time() {
        return auth_time;
    }

    public String getStatusText() {
        switch (action) {
            case UserInfo.ACTION_CHECK:
                return "身份审核中";
            case UserInfo.ACTION_FAILED:
                return "身份审核未通过";
            case UserInfo.ACTION_INTERSHIP:
            case UserInfo.ACTION_OFFICIAL:
                return "已认证";
            default:
                return "未认证";
        }
    }
}
