/*
 * Wraps a single need-detail view used as offer input.
 */
package com.sollelix.www.honglonglong.datamodel.offermoney;

public class OfferMoneyInputView {
    public OfferMoneyNeedDetailView mNeedDetailInfo;
}
