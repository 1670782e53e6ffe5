/*
 * Shows a list of strings as single-text rows in a RecyclerView and passes the tapped string to a
 * listener. Rows use the item_common_textview layout. Each bind sets the row's text and gives it a
 * fresh click listener that holds that row's string, so a tap reports the row's text rather than
 * its index.
 */
package com.sollelix.www.honglonglong.ui.machine.adapater;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollelix.www.honglonglong.R;

import java.util.List;

public class MachineBrandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mActivity;
    private List<String> mListInfo;
    private OnViewItemClickInterface mOnClick;

    public MachineBrandAdapter(Activity activity, List<String> list, OnViewItemClickInterface callback) {
        this.mActivity = activity;
        this.mListInfo = list;
        this.mOnClick = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new CityViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_common_textview, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Final so the click listener below can capture this row's string.
        final String str = this.mListInfo.get(position);
        CityViewHolder cityViewHolder = (CityViewHolder) viewHolder;
        cityViewHolder.textCity.setText(str);
        // The listener is replaced on every bind, so a recycled row reports the string it shows
        // now, not the one it showed before.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (MachineBrandAdapter.this.mOnClick != null) {
                    // The view argument is always null; only the string identifies the tapped row.
                    MachineBrandAdapter.this.mOnClick.onViewItemClick(null, str);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.mListInfo.size();
    }

    public interface OnViewItemClickInterface {
        void onViewItemClick(View view, String str);
    }

    public static class CityViewHolder extends RecyclerView.ViewHolder {
        TextView textCity;

        public CityViewHolder(View view) {
            super(view);
            // Looked up once per holder, so binding does not search the view tree again.
            this.textCity = (TextView) view.findViewById(R.id.textCity);
        }
    }
}
