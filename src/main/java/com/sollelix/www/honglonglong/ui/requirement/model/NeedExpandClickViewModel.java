/*
 * Toggle row model; isopen starts true, so the collapse label shows first.
 */
package com.sollelix.www.honglonglong.ui.requirement.model;

import com.sollelix.www.honglonglong.datamodel.OrderDetailInfo;

public class NeedExpandClickViewModel {
    public OrderDetailInfo mDetailInfo;
    public boolean isopen = true;
}
