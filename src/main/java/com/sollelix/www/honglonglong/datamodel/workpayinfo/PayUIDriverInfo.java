/*
 * IUIPayBaseInfo item holding a name and a double money value.
 */
package com.sollelix.www.honglonglong.datamodel.workpayinfo;

/**
 * uidriver的基本数据
 */
public class PayUIDriverInfo implements IUIPayBaseInfo {
    public PayUIDriverInfo() {
    }

    public String name;
    public double money; //单位:万元
}
