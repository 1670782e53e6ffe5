/*
 * Extends OfferMoneyAdapter with three row delegates, each claiming rows by model class: the top
 * summary, the expanded detail, and the open/close toggle, which alone receives the action
 * callback.
 */
package com.sollelix.www.honglonglong.ui.requirement.adapter;

import android.content.Context;

import com.sollelix.www.honglonglong.ui.adapter.offermoney.OfferMoneyAdapter;

import java.util.List;

public class NeedDetailViewAdapter extends OfferMoneyAdapter {

    public NeedDetailViewAdapter(Context context, List<Object> datas, IOnActionCallBack iOnActionCallBack) {
        super(context, datas, iOnActionCallBack);
        addItemViewDelegate( new NeedTopSummaryVIewDelegate());
        addItemViewDelegate( new NeedExpandViewDelegate(context));
        addItemViewDelegate(new NeedExpandClickViewDelegate(iOnActionCallBack));
    }


}
