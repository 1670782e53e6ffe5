/*
 * Row model that NeedTopSummaryVIewDelegate renders as the name and area.
 */
package com.sollelix.www.honglonglong.ui.requirement.model;

import com.sollelix.www.honglonglong.datamodel.OrderDetailInfo;

public class NeedTopViewModel {
    public OrderDetailInfo mDetailInfo;
}
