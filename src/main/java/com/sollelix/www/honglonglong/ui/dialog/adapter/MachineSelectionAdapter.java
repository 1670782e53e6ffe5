/*
 * Shows a list of OfferMoneyMachineView entries as checkbox rows. Each row has brand plus model as
 * the main text, the machine name as the sub text, and the entry's checked flag in the checkbox. A
 * tap anywhere on a row goes to the IOnItemSelected callback as a position. The adapter never
 * changes the checked flag itself, so a row shows the flag as it was at the last bind.
 */
package com.sollelix.www.honglonglong.ui.dialog.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.offermoney.OfferMoneyMachineView;

import java.util.List;

public class MachineSelectionAdapter extends BaseAdapter{
    private Activity mContext;
    /**
     * Kept by reference, not copied, and read on every getCount and getView call, so changes made
     * by the caller appear once the list redraws.
     */
    private List<OfferMoneyMachineView> mMachineList;
    private IOnItemSelected mOnItemSelected;

    public MachineSelectionAdapter(Activity context, List<OfferMoneyMachineView> list, IOnItemSelected callback) {
        mContext = context;
        mMachineList = list;
        mOnItemSelected = callback;
    }

    @Override
    public int getCount() {
        return mMachineList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMachineList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row reuses the ViewHolder stored in its tag, so the findViewById lookups run
        // only when a row is first inflated.
        if (convertView == null) {
            // Inflated without a parent, so the layout params declared on the row's root in XML
            // are not applied.
            convertView = mContext.getLayoutInflater().inflate(R.layout.machine_list_selection, null);
            holder = new ViewHolder();
            holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.machine_selection);
            holder.mMainText = (TextView) convertView.findViewById(R.id.main_text);
            holder.mSubText = (TextView) convertView.findViewById(R.id.sub_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OfferMoneyMachineView machineInfo = mMachineList.get(position);
        holder.mMainText.setText(machineInfo.brands + " " + machineInfo.model);
        holder.mSubText.setText("机械编号：" + machineInfo.machine_name);
        holder.mCheckBox.setChecked(machineInfo.checked);
        // A new listener is set on every bind so that a recycled row reports the position it now
        // shows, not the one it was created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemSelected(position);
            }
        });
        return convertView;
    }

    private void onItemSelected(int position) {
        // Without a callback, row taps do nothing.
        if (mOnItemSelected != null) {
            mOnItemSelected.onItemSelected(position);
        }
    }

    static class ViewHolder {
        public CheckBox mCheckBox;
        public TextView mMainText;
        public TextView mSubText;
    }

    public interface IOnItemSelected {
        void onItemSelected(int position);
    }
}
