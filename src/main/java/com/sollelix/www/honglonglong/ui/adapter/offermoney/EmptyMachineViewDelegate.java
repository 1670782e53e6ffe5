/*
 * Claims OfferMoneyNoMachineView items in a multi-type list by their class alone, reports layout
 * id 0 and binds nothing in convert.
 */
package com.sollelix.www.honglonglong.ui.adapter.offermoney;

import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ItemViewDelegate;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ViewHolder;
import com.sollelix.www.honglonglong.datamodel.offermoney.OfferMoneyNoMachineView;

import java.util.List;

public class EmptyMachineViewDelegate implements ItemViewDelegate<Object> {
    @Override
    public int getItemViewLayoutId() {
        return 0;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof OfferMoneyNoMachineView;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position, List<Object> payloads) {

    }
}
