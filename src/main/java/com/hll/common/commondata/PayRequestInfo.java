package com.hll.common.commondata;

/**
 * One pay request (结算确认单) of a project: its date, its number in the project, and the amounts
 * (万元) asked, already paid and still unpaid.
 */
public class PayRequestInfo {
    public String payrequest_id;
    public String time;
    public int num;
    public double money;
    public double money_yes;
    public double money_no;

    public String getPayrequest_id() {
        return payrequest_id;
    }

    public void setPayrequest_id(String payrequest_id) {
        this.payrequest_id = payrequest_id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public double getMoney_yes() {
        return money_yes;
    }

    public void setMoney_yes(double money_yes) {
        this.money_yes = money_yes;
    }

    public double getMoney_no() {
        return money_no;
    }

    public void setMoney_no(double money_no) {
        this.money_no = money_no;
    }
}
