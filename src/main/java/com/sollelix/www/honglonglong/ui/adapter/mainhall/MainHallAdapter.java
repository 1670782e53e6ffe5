/*
 * Builds the main hall list over a mixed List<Object>. It registers four row delegates that pick
 * items by runtime class: NeedBasicInfo cards, MainHallNeedMachineInfo detail rows,
 * EmptyObjectView placeholders, and the order module's empty view. Both need delegates receive the
 * same callback and search key, so taps reach the hosting screen and matches of the key are
 * highlighted.
 */
package com.sollelix.www.honglonglong.ui.adapter.mainhall;

import android.content.Context;

import com.baimi.comlib.android.widget.xrecyclerview.adpter.MultiItemTypeAdapter;
import com.sollelix.www.honglonglong.datamodel.NeedBasicInfo;
import com.sollelix.www.honglonglong.datamodel.mainhall.MainHallNeedMachineInfo;
import com.sollelix.www.honglonglong.ui.adapter.order.OrderEmptyViewDelegate;

import java.util.List;

public class MainHallAdapter extends MultiItemTypeAdapter<Object> {
    private IOnMainHallEventCallBack mCallBack;

    /**
     * Events that rows raise. onShowDetail comes from tapping a source-0 need card or any detail
     * row. onShowMoney comes from the enabled status-5 button. onWebSourceDetail comes from
     * tapping a need card whose source is not 0.
     */
    public interface IOnMainHallEventCallBack {
        void onShowDetail(String needId);
        void onShowMoney(MainHallNeedMachineInfo info);
        void onWebSourceDetail(NeedBasicInfo info);
    }

    public MainHallAdapter(Context context, List<Object> datas, IOnMainHallEventCallBack callBack, String searchKey) {
        super(context, datas);
        mCallBack = callBack;
        addItemViewDelegate(new MainHallNeedInfoViewDelegate(mCallBack, searchKey));
        addItemViewDelegate(new MainHallNeedDetailInfoViewDelegate(mCallBack, searchKey));
        addItemViewDelegate(new MainHallEmptyViewDelegate());
        addItemViewDelegate(new OrderEmptyViewDelegate());
    }
}
