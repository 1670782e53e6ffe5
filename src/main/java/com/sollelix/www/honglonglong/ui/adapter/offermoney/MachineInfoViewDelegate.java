/*
 * Binds an OfferMoneyMachineView row in the offer list: it shows the machine name, the brand and
 * model, and a delete button whose visibility follows the item's canDel flag. A tap on delete is
 * passed to the shared IOnActionCallBack that OfferMoneyAdapter hands to each delegate.
 */
package com.sollelix.www.honglonglong.ui.adapter.offermoney;

import android.view.View;

import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ItemViewDelegate;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ViewHolder;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.offermoney.OfferMoneyMachineView;

import java.util.List;

public class MachineInfoViewDelegate implements ItemViewDelegate<Object> {
    OfferMoneyAdapter.IOnActionCallBack mCallback;

    public MachineInfoViewDelegate(OfferMoneyAdapter.IOnActionCallBack callback) {
        mCallback = callback;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.offermoney_machine_info;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof OfferMoneyMachineView;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position, List<Object> payloads) {
        final OfferMoneyMachineView info = (OfferMoneyMachineView) item;
        holder.setText(R.id.machine_id, "机械编号： " + info.machine_name);
        holder.setText(R.id.machine_info, info.brands + " " + info.model);
        // canDel only sets visibility; the listener below is attached in both cases.
        holder.setVisible(R.id.machine_del, info.canDel);
        holder.setOnClickListener(R.id.machine_del, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check here, so the callback given to the constructor must not be null.
                mCallback.onMachineDelete(info);
            }
        });
    }
}
