/*
 * Plain public-field holder pairing a need_id with one machine's id and name.
 */
package com.sollelix.www.honglonglong.datamodel.ordersitem;

public class OrderStatementMachineNameInfo {
    public String need_id;  //工单
    public String machine_id;
    public String machine_name;
}
