/*
 * Binds the need-detail card (OfferMoneyNeedDetailView) and its grab-the-job button. convert has
 * two modes: a non-null payloads list only restyles and rewires the button and the machine
 * indicator, while null payloads fill the whole card and return early when quoting has ended or
 * the item has no detail. In both modes, a tap reports onCheckChanged to the shared callback and,
 * when machines exist, hides the button and shows the bottom separator.
 */
package com.sollelix.www.honglonglong.ui.adapter.offermoney;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baimi.comlib.LogExt;
import com.baimi.comlib.StringExt;
import com.baimi.comlib.SystemUtil;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ItemViewDelegate;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ViewHolder;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.offermoney.OfferMoneyNeedDetailView;

import java.util.List;

public class NeedDetailViewDelegate implements ItemViewDelegate<Object> {
    OfferMoneyAdapter.IOnActionCallBack mCallBack;

    public NeedDetailViewDelegate(OfferMoneyAdapter.IOnActionCallBack callBack) {
        this.mCallBack = callBack;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.offermoney_need_detail_info;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof OfferMoneyNeedDetailView;
    }


    @Override
    public void convert(final ViewHolder holder, Object item, int position, List<Object> payloads) {
        final OfferMoneyNeedDetailView info = (OfferMoneyNeedDetailView) item;

        // Any non-null payloads list, even an empty one, takes this partial path; only null does a
        // full bind.
        if (payloads != null) {
            LogExt.e("NeedDetailViewDelegate: ", "part update");
            // Width in dp, converted to pixels below: 78 for the normal label, widened to 140 for
            // the longer add-machine label.
            int btnWidth = 78;
            Button btn = (Button)holder.getView(R.id.offer_money_to_work);
            // No machines (null or empty list): the button always shows, invites adding a machine,
            // and takes the not-available indicator with the plain border style.
            if (info.machine_list == null || info.machine_list.size() == 0) {
                holder.setVisible(R.id.offer_money_to_work, true);
                holder.setText(R.id.offer_money_to_work, "去添加机械抢活");
                holder.setBackgroundRes(R.id.offer_money_machine_ind, R.drawable.main_hall_machine_not_available_indicator);
                btn.setBackgroundResource(R.drawable.single_line_round_cornor_background_selector);
                btn.setTextColor(holder.getConvertView().getResources().getColor(R.color.main_ex_text_color));
                btnWidth = 140;
            } else {
                // Machines exist: the button hides once the item is checked, and it takes the
                // blue-border style.
                holder.setVisible(R.id.offer_money_to_work, !info.checked);
                holder.setText(R.id.offer_money_to_work, "去抢活");
                holder.setBackgroundRes(R.id.offer_money_machine_ind, R.drawable.main_hall_machine_available_indicator);
                btn.setBackgroundResource(R.drawable.single_blue_line_round_cornor_background_selector);
                btn.setTextColor(holder.getConvertView().getResources().getColor(R.color.main_hall_btn_border_color));
            }

            // The width is set in both branches because a recycled view may still hold the other
            // branch's width.
            ViewGroup.LayoutParams params = btn.getLayoutParams();
            params.width = SystemUtil.dip2px(holder.getConvertView().getContext(), btnWidth);
            btn.setLayoutParams(params);

            // The listener is re-attached on each bind so it captures this item, not the one the
            // recycled view showed before.
            holder.setOnClickListener(R.id.offer_money_to_work, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallBack != null) {
                        mCallBack.onCheckChanged(info);
                    }

                    // The button hides after the tap only when machines exist; with none it stays
                    // visible.
                    if (info.machine_list != null && info.machine_list.size() > 0) {
                        v.setVisibility(View.GONE);
                        holder.setVisible(R.id.bottom_seperate, true);
                    }
                }
            });
        }
        else {
            //主标题
            holder.setText(R.id.offer_money_machine_main_des, info.getMainDes());

            //规格
            TextView normV = (TextView) holder.getView(R.id.offer_money_machine_norm);
            // A null or empty norm hides the label instead of showing an empty value.
            if (StringExt.isNullOrEmpty(info.norm)) {
                normV.setVisibility(View.GONE);
            } else {
                normV.setVisibility(View.VISIBLE);
                normV.setText("机械规格:  " + info.norm);
            }

            //工作量
            holder.setText(R.id.offer_money_work_total, "预计工作量:  " + info.total + " " + info.unit_name);
            holder.setText(R.id.offer_money_work_in, "进场时间:  " + info.start_time);

            // Once quoting has ended, the count slot shows a fixed notice and the button hides;
            // the return means no click listener is set on this path.
            if (info.reply_end == 1) {
                //报价结束
                holder.setVisible(R.id.off_money_reply_total, true);
                holder.setVisible(R.id.offer_money_to_work, false);
                holder.setText(R.id.off_money_reply_total, "报价已结束");
                return;
            }

            //报价的数量
            if (info.reply_total == 0) {
                holder.setVisible(R.id.off_money_reply_total, false);
            } else {
                holder.setVisible(R.id.off_money_reply_total, true);
                holder.setText(R.id.off_money_reply_total, "共有" + info.reply_total + "人报价");
            }

            // Without detail the card is for display only: the button hides and no listener is
            // attached.
            if (!info.hasDetail) {
                holder.setVisible(R.id.offer_money_to_work, false);
                return;
            }

            // Unlike the partial path, this path sets neither the button's background, text color
            // nor width, so those keep whatever the view last held.
            if (info.machine_list == null || info.machine_list.size() == 0) {
                //没有可用机械时提示先添加机械
                holder.setVisible(R.id.offer_money_to_work, true);
                holder.setText(R.id.offer_money_to_work, "去添加机械抢活");
                holder.setBackgroundRes(R.id.offer_money_machine_ind, R.drawable.main_hall_machine_not_available_indicator);
            } else {
                holder.setVisible(R.id.offer_money_to_work, !info.checked);
                holder.setText(R.id.offer_money_to_work, "去抢活");
                holder.setBackgroundRes(R.id.offer_money_machine_ind, R.drawable.main_hall_machine_available_indicator);
            }
            // Same tap handling as the partial path above.
            holder.setOnClickListener(R.id.offer_money_to_work, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCallBack != null) {
                        mCallBack.onCheckChanged(info);
                    }
                    if (info.machine_list != null && info.machine_list.size() > 0) {
                        v.setVisibility(View.GONE);
                        holder.setVisible(R.id.bottom_seperate, true);
                    }
                }
            });

        }
    }
}
