package com.sollelix.www.honglonglong.datamodel;

/**
 * One wallet entry. money is shown as sent, with its sign (e.g. "-200.00"), in 元.
 */
public class MoneyDetailInfo {
    public String title;
    public String money;
    public String time;
    public String desc;
    public String comment;

    public String getTitle() {
        return title;
    }

    public String getMoney() {
        return money;
    }

    public String getTime() {
        return time;
    }

    public String getDesc() {
        return desc;
    }
}
