/*
 * Multi-type list adapter for the offer screen. It registers three delegates (machine row,
 * need-detail card, price entry), each of which claims items from one List<Object> by class. All
 * three get the same IOnActionCallBack, so their taps reach one handler.
 */
package com.sollelix.www.honglonglong.ui.adapter.offermoney;

import android.content.Context;

import com.baimi.comlib.android.widget.xrecyclerview.adpter.MultiItemTypeAdapter;
import com.sollelix.www.honglonglong.datamodel.offermoney.OfferMoneyMachineView;
import com.sollelix.www.honglonglong.datamodel.offermoney.OfferMoneyNeedDetailView;
import com.sollelix.www.honglonglong.ui.requirement.model.NeedExpandClickViewModel;

import java.util.List;

public class OfferMoneyAdapter extends MultiItemTypeAdapter<Object> {
    private IOnActionCallBack mCallBack;

    /**
     * Actions the delegates report to the screen that owns this adapter.
     */
    public interface IOnActionCallBack {
        void onAddNewMachine(OfferMoneyNeedDetailView data);

        void onOfferMoney(OfferMoneyNeedDetailView data);

        void onSelectionMachine(OfferMoneyNeedDetailView data);

        void onCheckChanged(OfferMoneyNeedDetailView data);

        void onOpenCloseClick(NeedExpandClickViewModel data);

        void onMachineDelete(OfferMoneyMachineView data);
    }

    public OfferMoneyAdapter(Context context, List<Object> data, IOnActionCallBack callBack) {
        super(context, data);
        // Stored before the delegates are built, because each one takes the callback in its
        // constructor.
        this.mCallBack = callBack;
        addItemViewDelegate(new MachineInfoViewDelegate(mCallBack));
        addItemViewDelegate(new NeedDetailViewDelegate(mCallBack));
        addItemViewDelegate(new OfferMoneyViewDelegate(mCallBack));
    }
}
