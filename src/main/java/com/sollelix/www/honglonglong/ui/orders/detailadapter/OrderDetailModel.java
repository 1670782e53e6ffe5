/*
 * Row item that carries order detail info to OrderDetailNeedDetailViewDelegate.
 */
package com.sollelix.www.honglonglong.ui.orders.detailadapter;

import com.sollelix.www.honglonglong.datamodel.OrderDetailInfo;

public class OrderDetailModel {
    public OrderDetailInfo mDetailInfo;
}
