/*
 * Shows a placeholder row for any EmptyObjectView item in the main hall list, using the
 * main_empty_view layout. The item's emptyString fills the tip. Its showImage flag switches the
 * illustration between VISIBLE and GONE, so a hidden image frees its space instead of leaving a
 * gap.
 */
package com.sollelix.www.honglonglong.ui.adapter.mainhall;

import android.view.View;
import android.widget.ImageView;

import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ItemViewDelegate;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ViewHolder;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.EmptyObjectView;

import java.util.List;

public class MainHallEmptyViewDelegate implements ItemViewDelegate<Object> {


    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof EmptyObjectView;
    }

    @Override
    public void convert(ViewHolder holder, Object objInfo, int position, List<Object> payloads) {
        final EmptyObjectView info = (EmptyObjectView) objInfo;

        holder.setText(R.id.empty_tip, info.emptyString);
        holder.setText(R.id.empty_tip, info.emptyString);
        ImageView emptyImg = (ImageView)holder.getView(R.id.ic_empty_img);
        emptyImg.setVisibility( info.showImage ? View.VISIBLE : View.GONE);

    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.main_empty_view;
    }
}
