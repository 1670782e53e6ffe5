/*
 * Builds the news list adapter by registering two row delegates that split items by type: type 2
 * goes to the big-image row and every other type to the small-image row. Both delegates get the
 * same listener, which receives the tapped row view tagged with its NewsInfo.
 */
package com.sollelix.www.honglonglong.ui.adapter.activity;

import android.content.Context;
import android.view.View;

import com.baimi.comlib.android.widget.xrecyclerview.adpter.MultiItemTypeAdapter;
import com.sollelix.www.honglonglong.datamodel.splash.NewsInfo;

import java.util.List;

public class NewsListAdapter extends MultiItemTypeAdapter<NewsInfo> {

    View.OnClickListener mOnClicker = null;

    public NewsListAdapter(Context context, List<NewsInfo> datas, View.OnClickListener onClick) {
        super(context, datas);
        addItemViewDelegate(new SmallImageInfoViewDelegate(onClick));
        addItemViewDelegate(new BigImageInfoViewDelegate(onClick));
    }




}
