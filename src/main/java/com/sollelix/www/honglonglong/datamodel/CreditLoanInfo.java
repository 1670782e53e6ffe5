/*
 * Record of one loan application as sent by the server; getStatusText maps its status code to the
 * label shown in the list.
 */
package com.sollelix.www.honglonglong.datamodel;

/**
 * One credit loan application.
 */
public class CreditLoanInfo {
    public static final int STATUS_REVIEW = 0, STATUS_PASS = 1, STATUS_REFUSED = 2;

    public double money; //单位：万元
    public int status; //0审核中 1已放款 2未通过
    public String create_time;
    public String msg; //未通过的原因

    public double getMoney() {
        return money;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getMsg() {
        return msg;
    }

    public String getStatusText() {
        // An unknown code gives an empty string, not null, so the result can be set as text
        // directly. For example, status 1 gives 已放款.
        switch (status) {
            case STATUS_REVIEW:
                return "审核中";
            case STATUS_PASS:
                return "已放款";
            case STATUS_REFUSED:
                return "未通过";
            default:
                return "";
        }
    }
}
