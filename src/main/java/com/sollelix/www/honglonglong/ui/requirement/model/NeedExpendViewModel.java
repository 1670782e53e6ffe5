/*
 * Row model that NeedExpandViewDelegate renders as the expanded details.
 */
package com.sollelix.www.honglonglong.ui.requirement.model;

import com.sollelix.www.honglonglong.datamodel.OrderDetailInfo;

public class NeedExpendViewModel {
    public OrderDetailInfo mDetailInfo;
}
