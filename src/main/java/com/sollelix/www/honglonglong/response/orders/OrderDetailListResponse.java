/*
 * Specializes ListResponse for order machine rows: getTItemClass returns OrderMachineInfo.class as
 * the generic item type.
 */
package com.sollelix.www.honglonglong.response.orders;

import com.sollelix.www.honglonglong.datamodel.ordersitem.OrderMachineInfo;
import com.sollelix.www.honglonglong.response.ListResponse;

public class OrderDetailListResponse extends ListResponse<OrderMachineInfo> {

    @Override
    protected Class<OrderMachineInfo> getTItemClass() {
        return OrderMachineInfo.class;
    }
}
