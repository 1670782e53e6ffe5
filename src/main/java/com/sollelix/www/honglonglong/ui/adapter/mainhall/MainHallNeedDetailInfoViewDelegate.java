/*
 * Renders a MainHallNeedMachineInfo as a detail row. The row has a title with the search key
 * highlighted and an action button whose state follows status_action. It also has an indicator
 * that appears when the need's size and type pair is in CommonDataHelper's available machine list.
 * Tapping the enabled button calls onShowMoney, and tapping the row calls onShowDetail with
 * need_id. The machine list is fetched on the first bind and kept once it is non-null.
 */
package com.sollelix.www.honglonglong.ui.adapter.mainhall;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;

import com.baimi.comlib.StringExt;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ItemViewDelegate;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ViewHolder;
import com.sollelix.www.honglonglong.CommonDataHelper;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.common.MachineTypeInfo;
import com.sollelix.www.honglonglong.datamodel.mainhall.MainHallNeedMachineInfo;

import java.util.List;

public class MainHallNeedDetailInfoViewDelegate implements ItemViewDelegate<Object> {

    private MainHallAdapter.IOnMainHallEventCallBack mCallBack;
    private String mSearchKey;
    /**
     * Stays null until hasMachineType first runs. A null result from CommonDataHelper leaves it
     * null, so the next bind asks again.
     */
    private List<MachineTypeInfo> mTypeList;

    public MainHallNeedDetailInfoViewDelegate(MainHallAdapter.IOnMainHallEventCallBack callBack, String searchKey) {
        mCallBack = callBack;
        mSearchKey = searchKey;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.main_hall_need_detail_info_item;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof MainHallNeedMachineInfo;
    }

    @Override
    public void convert(ViewHolder holder, Object objInfo, int position, List<Object> payloads) {
        final MainHallNeedMachineInfo info = (MainHallNeedMachineInfo) objInfo;
        holder.setText(R.id.need_detail_title, getFormatedTitle(holder.getConvertView().getContext(), info));
        holder.setVisible(R.id.btn_work, info.showbtn);
        final Button button = (Button) holder.getView(R.id.btn_work);
        holder.setVisible(R.id.sperate_item_view, info.showbtn);
        // The button gets a state only when showbtn is set. Otherwise it is INVISIBLE, which keeps
        // its space in the layout, unlike GONE.
        if (info.showbtn) {
            button.setVisibility(View.VISIBLE);
            // Status 5 is the only actionable state, and it routes to onShowMoney. Disabling the
            // button in the other branch is what stops a listener left by an earlier bind of this
            // recycled row from firing.
            if (info.status_action == 5) {
                button.setEnabled(true);
                button.setText("去抢活");
                holder.setOnClickListener(R.id.btn_work, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCallBack != null) {
                            mCallBack.onShowMoney(info);
                        }
                    }
                });
            } else {
                button.setEnabled(false);
                button.setText(info.getStatusText());
            }
        } else {
            button.setVisibility(View.INVISIBLE);
        }

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.onShowDetail(info.need_id);
                }
            }
        });

        holder.setVisible(R.id.machine_available_ind, hasMachineType(info));

    }

    /**
     * Highlights only the first occurrence of the search key in the main description, and only
     * when size_name also contains the key. For example, with key "20" and size_name "20t", the
     * first "20" in the title is coloured. A key found only in the title stays plain.
     */
    private SpannableString getFormatedTitle(Context context, MainHallNeedMachineInfo info) {
        String title = info.getMainDes();
        SpannableString spannableString = new SpannableString(title);
        if (StringExt.isNullOrEmpty(mSearchKey)) {
            return spannableString;
        }
        if (info.size_name.contains(mSearchKey)) {
            int findex = title.indexOf(mSearchKey);
            if (findex >= 0) {
                int highLigt = context.getResources().getColor(R.color.main_hall_btn_border_color);
                spannableString.setSpan(new ForegroundColorSpan(highLigt), findex, findex + mSearchKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * Scans linearly for an entry whose size_id and type_id both equal the need's. A missing or
     * empty list means no indicator.
     */
    private boolean hasMachineType(MainHallNeedMachineInfo info) {
        if (mTypeList == null) {
            mTypeList = CommonDataHelper.getInstance().getAvailableMachineInfo();
        }
        if (mTypeList == null || mTypeList.size() == 0) {
            return false;
        }
        for(int i=0; i< mTypeList.size(); i++) {
            MachineTypeInfo typeInfo = mTypeList.get(i);
            if ( typeInfo.size_id == info.size_id && typeInfo.type_id == info.type_id )
                return true;
        }
        return false;
    }
}
