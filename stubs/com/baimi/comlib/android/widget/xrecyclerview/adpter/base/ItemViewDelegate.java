// Stand-in for com.baimi.comlib's xrecyclerview ItemViewDelegate (the maker's library is not available): one row type of a MultiItemTypeAdapter.
package com.baimi.comlib.android.widget.xrecyclerview.adpter.base;

import java.util.List;

/** A row type: its layout, which items it draws, and how it binds one. */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    /**
     * position is the holder's adapter position in the RecyclerView (list headers included);
     * payloads is null for a full bind, else the payloads of a partial update.
     */
    void convert(ViewHolder holder, T t, int position, List<Object> payloads);
}
