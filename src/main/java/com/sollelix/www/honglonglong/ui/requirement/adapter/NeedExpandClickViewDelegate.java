/*
 * Renders the open/close toggle row for a NeedExpandClickViewModel, choosing its label and arrow
 * icon from the isopen flag, and forwards taps on the whole row to the adapter's action callback.
 * The delegate never changes isopen itself, so flipping the flag and refreshing the list are left
 * to the callback.
 */
package com.sollelix.www.honglonglong.ui.requirement.adapter;

import android.view.View;

import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ItemViewDelegate;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ViewHolder;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.ui.adapter.offermoney.OfferMoneyAdapter;
import com.sollelix.www.honglonglong.ui.requirement.model.NeedExpandClickViewModel;

import java.util.List;

public class NeedExpandClickViewDelegate implements ItemViewDelegate<Object>{

    private OfferMoneyAdapter.IOnActionCallBack mCallBack;
    public NeedExpandClickViewDelegate(OfferMoneyAdapter.IOnActionCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof NeedExpandClickViewModel;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position, List<Object> list) {
        final NeedExpandClickViewModel model = (NeedExpandClickViewModel)item;
        // When isopen is true the row shows the collapse text with the up arrow; when false it
        // shows the expand text with the down arrow.
        if(model.isopen){
            holder.setText(R.id.open_close_text, "点击收起");
            holder.setImageResource(R.id.open_close_up, R.mipmap.open_close_up);
        }else {
            holder.setText(R.id.open_close_text, "点击展开");
            holder.setImageResource(R.id.open_close_up, R.mipmap.open_close_down);
        }
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback leaves the row inert instead of failing on tap.
                if(mCallBack != null){
                    mCallBack.onOpenCloseClick(model);
                }
            }
        });
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.need_detail_click_info_layout;
    }
}
