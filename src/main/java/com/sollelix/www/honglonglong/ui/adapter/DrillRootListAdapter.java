/*
 * Lists SingleMachineTypeInfo entries by typeName and highlights one selected position. The
 * selection lives in mSelectedItem and is set from outside. getView paints the selected row white
 * and every other row #f5f5f5, so the highlight follows whatever value the field holds when rows
 * are next drawn.
 */
package com.sollelix.www.honglonglong.ui.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hll.common.machine.SingleMachineTypeInfo;
import com.sollelix.www.honglonglong.R;

import java.util.List;

public class DrillRootListAdapter extends BaseAdapter {
    Activity mContext;
    List<SingleMachineTypeInfo> items;

    /**
     * -1 matches no position, since positions start at 0, so at first no row is highlighted.
     */
    private int mSelectedItem=-1;

    public DrillRootListAdapter(Activity activity, int userid, int packageType) {
        mContext = activity;
    }

    /**
     * Only stores the index. Rows already on screen keep their colours until the list view calls
     * getView again, for example after notifyDataSetChanged.
     */
    public void setmSelectedItem(int mSelectedItem)
    {
        this.mSelectedItem = mSelectedItem;
    }

    public int getmSelectedItem()
    {
        return mSelectedItem;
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
    @TargetApi(23)
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing parent with attachToRoot false lets the row's layout params resolve against
            // the list without adding the row to it.
            v = mContext.getLayoutInflater().inflate(R.layout.drill_machine_list_item, parent, false);
            holder.mName = (TextView) v.findViewById(R.id.item_name_text);
            holder.mBackground=v.findViewById(R.id.root_item);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }
        if(mSelectedItem ==position) {
            holder.mBackground.setBackgroundColor(Color.WHITE);
        }else{
            holder.mBackground.setBackgroundColor(Color.parseColor("#f5f5f5"));
        }
        SingleMachineTypeInfo item = items.get(position);
        holder.mName.setText(item.typeName);

        return v;
    }

    static class ViewHolder {
        public TextView mName;
        public View mBackground;
    }
}
