/*
 * Lists SingleMachineTypeInfo entries by fullName, using the same row layout as the root list but
 * without selection highlighting. The constructor turns a null list into an empty one, so a fresh
 * adapter reports zero rows; setNewSource later swaps in another list.
 */
package com.sollelix.www.honglonglong.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hll.common.machine.SingleMachineTypeInfo;
import com.sollelix.www.honglonglong.R;

import java.util.ArrayList;
import java.util.List;

public class DrillSubListAdapter extends BaseAdapter {
    Activity mContext;
    List<SingleMachineTypeInfo> items;

    public DrillSubListAdapter(Activity activity, List<SingleMachineTypeInfo> list) {
        mContext = activity;
        items = list;
        if(items==null){
            items=new ArrayList<>();
        }
    }

    /**
     * Unlike the constructor, takes the list as given. Rows show the new list once the list view
     * asks for views again, for example after notifyDataSetChanged.
     */
    public void setNewSource(List<SingleMachineTypeInfo> list){
        items=list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        ViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and
        // both lookups are cached in a holder stored as the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            v = mContext.getLayoutInflater().inflate(R.layout.drill_machine_list_item, parent, false);
            holder.mName = (TextView) v.findViewById(R.id.item_name_text);
            holder.mBackground=v.findViewById(R.id.root_item);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        SingleMachineTypeInfo item = items.get(position);
        holder.mName.setText(item.fullName);

        return v;
    }

    static class ViewHolder {
        public TextView mName;
        public View mBackground;
    }
}
