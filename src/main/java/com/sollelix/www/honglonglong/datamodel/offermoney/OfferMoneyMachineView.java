/*
 * Order machine entry extended with a checked flag that starts false and a canDel flag that starts
 * true.
 */
package com.sollelix.www.honglonglong.datamodel.offermoney;

import com.sollelix.www.honglonglong.datamodel.ordersitem.NeedDetailOrderInfo;

public class OfferMoneyMachineView extends NeedDetailOrderInfo {
    public boolean checked = false;
    public boolean canDel = true;
}
