// Stand-in for com.baimi.comlib's xrecyclerview MultiItemTypeAdapter (the maker's library is not available): a RecyclerView adapter whose rows are drawn by ItemViewDelegates.
package com.baimi.comlib.android.widget.xrecyclerview.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ItemViewDelegate;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Each item is drawn by the first added delegate whose isForViewType accepts it; the view type is
 * that delegate's index.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    private final List<ItemViewDelegate<T>> mDelegates = new ArrayList<>();

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void addItemViewDelegate(ItemViewDelegate<T> delegate) {
        mDelegates.add(delegate);
    }

    @Override
    public int getItemViewType(int position) {
        T item = mDatas.get(position);
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate matches the item at position " + position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ViewHolder.createViewHolder(mContext, parent, mDelegates.get(viewType).getItemViewLayoutId());
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bind(holder, position, null);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        bind(holder, position, payloads == null || payloads.isEmpty() ? null : payloads);
    }

    private void bind(ViewHolder holder, int position, List<Object> payloads) {
        T item = mDatas.get(position);
        // Delegates get the position in the RecyclerView's own adapter, so behind the list's
        // refresh header the first row is 1.
        int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition == RecyclerView.NO_POSITION) {
            adapterPosition = position;
        }
        mDelegates.get(getItemViewType(position)).convert(holder, item, adapterPosition, payloads);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }
}
