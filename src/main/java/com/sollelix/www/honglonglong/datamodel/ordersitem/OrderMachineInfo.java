/*
 * Adds to NeedMachineInfo a list of NeedDetailOrderInfo entries, held in order_list.
 */
package com.sollelix.www.honglonglong.datamodel.ordersitem;

import com.sollelix.www.honglonglong.datamodel.need.NeedMachineInfo;

import java.util.List;

public class OrderMachineInfo extends NeedMachineInfo{

    public List<NeedDetailOrderInfo> order_list;
}
