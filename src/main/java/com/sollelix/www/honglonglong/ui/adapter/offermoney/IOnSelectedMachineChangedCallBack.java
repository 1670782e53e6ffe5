/*
 * Holds a single hook that OfferMoneyViewDelegate installs on the need-detail model to refresh its
 * selected-machine count text.
 */
package com.sollelix.www.honglonglong.ui.adapter.offermoney;

public interface IOnSelectedMachineChangedCallBack {
    void onCountChanged();
}
