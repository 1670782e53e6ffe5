/*
 * Binds the price-entry card (OfferMoneyInputView) and writes what the user types straight back
 * into its wrapped need-detail model. convert labels the price as a total or a unit price,
 * installs a selection-count callback on the model, and wires the offer and select-machine buttons
 * to the shared IOnActionCallBack. The price fields show only for machine types other than
 * COMBINE_TYPE. Each EditText keeps its current TextWatcher in its tag, so a rebind on a recycled
 * view can detach the old watcher before setting the text and attaching a new watcher for the new
 * item.
 */
package com.sollelix.www.honglonglong.ui.adapter.offermoney;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baimi.comlib.StringExt;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ItemViewDelegate;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ViewHolder;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.common.MachineTypeHelper;
import com.sollelix.www.honglonglong.datamodel.offermoney.OfferMoneyInputView;

import java.util.List;

public class OfferMoneyViewDelegate implements ItemViewDelegate<Object> {
    OfferMoneyAdapter.IOnActionCallBack mCallback;

    public OfferMoneyViewDelegate(OfferMoneyAdapter.IOnActionCallBack callback) {
        mCallback = callback;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.offermoney_offer_money_info;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        return item instanceof OfferMoneyInputView;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position, List<Object> payloads) {
        final OfferMoneyInputView info = (OfferMoneyInputView) item;
        TextView pre1 = (TextView) holder.getView(R.id.txt_pre1);

        // offer_type "1" gives a total price; any other value, null included, gives a unit-price
        // label prefixed with unit_name.
        if ("1".equals(info.mNeedDetailInfo.offer_type)) {
            //整体报价
            pre1.setText("总价：");
        } else {
            //单价
            pre1.setText(info.mNeedDetailInfo.unit_name + "单价：");
        }

        final TextView selectionCountV = (TextView) holder.getView(R.id.selection_count);

        // This replaces any earlier listener on the model, so later count changes update this
        // holder's text view until the next bind replaces it.
        info.mNeedDetailInfo.mOnSelectionChanged = new IOnSelectedMachineChangedCallBack() {
            @Override
            public void onCountChanged() {
                selectionCountV.setText("已选择" + info.mNeedDetailInfo.getSelectedCount() + " 台");
            }
        };

        holder.setOnClickListener(R.id.btn_offer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onOfferMoney(info.mNeedDetailInfo);
                }
            }
        });

        // Initial count text; it is overwritten when the list is present but empty, while a null
        // list keeps the count text.
        selectionCountV.setText("已选择" + info.mNeedDetailInfo.getSelectedCount() + "台");
        if (info.mNeedDetailInfo.machine_list != null && info.mNeedDetailInfo.machine_list.size() == 0) {
            selectionCountV.setText("没有可以报价的机械了");
        }

        holder.setOnClickListener(R.id.select_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onSelectionMachine(info.mNeedDetailInfo);
                }
            }
        });

        // Everything starts hidden so a recycled view drops the previous item's state, and
        // COMBINE_TYPE leaves it all hidden; the button and count use INVISIBLE and keep their
        // space.
        Button selectMore = (Button) holder.getView(R.id.select_more);
        holder.setVisible(R.id.in_money_layout, false);
        holder.setVisible(R.id.out_money_layout, false);
        selectMore.setVisibility(View.INVISIBLE);
        selectionCountV.setVisibility(View.INVISIBLE);
        if (info.mNeedDetailInfo.type_id != MachineTypeHelper.COMBINE_TYPE) {
            holder.setVisible(R.id.in_money_layout, true);
            holder.setVisible(R.id.out_money_layout, true);
            // Select-more and the count appear only with more than one machine, so a single
            // machine leaves them invisible.
            if (info.mNeedDetailInfo.machine_list != null && info.mNeedDetailInfo.machine_list.size() > 1) {
                selectMore.setVisibility(View.VISIBLE);
                selectionCountV.setVisibility(View.VISIBLE);
            }
        }


        EditText punchE = (EditText) holder.getView(R.id.input_punche_money);
        // The tag holds the watcher from the previous bind; removing it first stops the setText
        // below from writing this item's value into the previous item's model.
        if (punchE.getTag() != null) {
            MoneyInputWatcher watcher = (MoneyInputWatcher) punchE.getTag();
            if (watcher != null) {
                punchE.removeTextChangedListener(watcher);
            }
        }

        // Zero shows as an empty field, so an unset price and a cleared field look the same.
        if (info.mNeedDetailInfo.money == 0) {
            holder.setText(R.id.input_punche_money, "");
        } else {
            holder.setText(R.id.input_punche_money, "" + info.mNeedDetailInfo.money);
        }
        // Attached after the text is filled, so filling the field does not trigger a write-back.
        MoneyInputWatcher watcher = new MoneyInputWatcher(info);
        punchE.addTextChangedListener(watcher);
        punchE.setTag(watcher);

        // Same detach, fill and attach steps for the in-money field.
        EditText inMoneyE = (EditText) holder.getView(R.id.input_work_in_money);
        if (inMoneyE.getTag() != null) {
            InMoneyInputWatcher inwatcher = (InMoneyInputWatcher) inMoneyE.getTag();
            if (inwatcher != null) {
                inMoneyE.removeTextChangedListener(inwatcher);
            }
        }

        if (info.mNeedDetailInfo.inmoney == 0) {
            inMoneyE.setText("");
        } else {
            inMoneyE.setText("" + info.mNeedDetailInfo.inmoney);
        }

        InMoneyInputWatcher inwatcher = new InMoneyInputWatcher(info);
        inMoneyE.addTextChangedListener(inwatcher);
        inMoneyE.setTag(inwatcher);

        EditText outMoneyE = (EditText) holder.getView(R.id.input_work_out_money);

        if (punchE.getTag() != null) {
            OutMoneyInputWatcher outwatcher = (OutMoneyInputWatcher) outMoneyE.getTag();
            if (outwatcher != null) {
                outMoneyE.removeTextChangedListener(outwatcher);
            }
        }

        if (info.mNeedDetailInfo.outmoney == 0) {
            outMoneyE.setText("");
        } else {
            outMoneyE.setText("" + info.mNeedDetailInfo.outmoney);
        }

        // The tag is set last so the next bind of this view finds this watcher.
        OutMoneyInputWatcher outwatcher = new OutMoneyInputWatcher(info);
        outMoneyE.addTextChangedListener(outwatcher);
        outMoneyE.setTag(outwatcher);
    }

    /**
     * On every edit, copies the price field into the model's money.
     */
    private class MoneyInputWatcher implements TextWatcher {
        private OfferMoneyInputView mInfo;

        public MoneyInputWatcher(OfferMoneyInputView mInfo) {
            this.mInfo = mInfo;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Empty text resets to 0; text such as "." makes Double.valueOf throw, and the
                // swallowed exception leaves the last parsed value in place.
                if (StringExt.isNullOrEmpty(s.toString())) {
                    mInfo.mNeedDetailInfo.money = 0;
                } else {
                    mInfo.mNeedDetailInfo.money = Double.valueOf(s.toString());
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same parsing as MoneyInputWatcher, writing into inmoney.
     */
    private class InMoneyInputWatcher implements TextWatcher {
        private OfferMoneyInputView mInfo;

        public InMoneyInputWatcher(OfferMoneyInputView mInfo) {
            this.mInfo = mInfo;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (StringExt.isNullOrEmpty(s.toString())) {
                    mInfo.mNeedDetailInfo.inmoney = 0;
                } else {
                    mInfo.mNeedDetailInfo.inmoney = Double.valueOf(s.toString());
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same parsing as MoneyInputWatcher, writing into outmoney.
     */
    private class OutMoneyInputWatcher implements TextWatcher {
        private OfferMoneyInputView mInfo;

        public OutMoneyInputWatcher(OfferMoneyInputView mInfo) {
            this.mInfo = mInfo;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (StringExt.isNullOrEmpty(s.toString())) {
                    mInfo.mNeedDetailInfo.outmoney = 0;
                } else {
                    mInfo.mNeedDetailInfo.outmoney = Double.valueOf(s.toString());
                }
            } catch (Exception e) {
            }
        }
    }

}
