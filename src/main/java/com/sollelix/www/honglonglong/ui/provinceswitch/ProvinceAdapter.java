/*
 * Binds a list of ProvinceInfo to RecyclerView rows inflated from province_switch_list_item, with
 * each row's TextView showing the entry's name. Each bind sets a new click listener that hands the
 * clicked view and that row's ProvinceInfo to the callback given at construction. Nothing is sent
 * if that callback is null.
 */
package com.sollelix.www.honglonglong.ui.provinceswitch;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollelix.www.honglonglong.R;

import java.util.List;

/**
 * One row per area name; a tap hands the tapped row and its area to the callback.
 */
public class ProvinceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mActivity;
    /**
     * Held by reference, not copied, so the caller's later changes appear after a notify call. It
     * may be null, which getItemCount treats as empty.
     */
    private List<ProvinceInfo> mList;
    private OnViewItemClickInterface mOnClick;

    public ProvinceAdapter(Activity activity, List<ProvinceInfo> list, OnViewItemClickInterface callback) {
        this.mActivity = activity;
        this.mList = list;
        this.mOnClick = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ProvinceViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.province_switch_list_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // info is final so the anonymous listener can capture it. The listener is replaced on
        // every bind, so a recycled row reports the entry it shows now, not the one it first held.
        final ProvinceInfo info = mList.get(i);
        ((ProvinceViewHolder) viewHolder).mName.setText(info.name);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClick != null) {
                    mOnClick.onViewItemClick(view, info);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never asked to read from it.
        return mList == null ? 0 : mList.size();
    }

    public interface OnViewItemClickInterface {
        void onViewItemClick(View view, ProvinceInfo info);
    }

    static class ProvinceViewHolder extends RecyclerView.ViewHolder {
        TextView mName;

        ProvinceViewHolder(View view) {
            super(view);
            mName = (TextView) view.findViewById(R.id.province_item_name);
        }
    }
}
