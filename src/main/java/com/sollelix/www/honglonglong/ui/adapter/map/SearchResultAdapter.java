/*
 * Feeds a list of map search results (PoiItem) to a list view through BaseAdapter, with each row
 * showing the item's title and snippet. Rows are inflated once and then recycled, and a holder
 * cached in the view tag lets later binds skip the view lookups.
 */
package com.sollelix.www.honglonglong.ui.adapter.map;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.sollelix.www.honglonglong.R;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter {
    private Activity mActivity;
    private ArrayList<PoiItem> mPoiList;

    /**
     * The list is kept by reference, so the caller's later changes to it show up after
     * notifyDataSetChanged.
     */
    public SearchResultAdapter(Activity act, ArrayList<PoiItem> poilist) {
        mActivity = act;
        mPoiList = poilist;
    }

    @Override
    public int getCount() {
        return mPoiList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPoiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when the list is reordered.
        return position;
    }

    static class ResultViewHolder {
        public TextView mName;
        public TextView mAddress;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResultViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ResultViewHolder();
            // With a null parent, the row root's layout params are not resolved against the list.
            convertView = mActivity.getLayoutInflater().inflate(R.layout.addr_search_result_item, null);

            viewHolder.mName = (TextView) convertView.findViewById(R.id.poi_item_name);
            viewHolder.mAddress = (TextView) convertView.findViewById(R.id.poi_item_address);

            convertView.setTag(viewHolder);
        } else {
            // A recycled row always carries the holder set in the branch above.
            viewHolder = (ResultViewHolder) convertView.getTag();
        }

        PoiItem item = mPoiList.get(position);
        viewHolder.mName.setText(item.getTitle());
        viewHolder.mAddress.setText(item.getSnippet());

        return convertView;
    }


}
