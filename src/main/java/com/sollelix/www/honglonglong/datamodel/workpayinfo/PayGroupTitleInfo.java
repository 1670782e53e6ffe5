/*
 * IUIPayBaseInfo item carrying only a titleName string, built by an empty constructor.
 */
package com.sollelix.www.honglonglong.datamodel.workpayinfo;

public class PayGroupTitleInfo implements IUIPayBaseInfo {
    public PayGroupTitleInfo() {
    }

    public String titleName;
}
