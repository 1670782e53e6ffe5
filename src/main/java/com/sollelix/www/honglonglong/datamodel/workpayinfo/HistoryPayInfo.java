package com.sollelix.www.honglonglong.datamodel.workpayinfo;

/**
 * One past payment of a pay request, shown as sent.
 */
public class HistoryPayInfo {
    public String time;
    public String type;
    public String money;

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getMoney() {
        return money;
    }
}
