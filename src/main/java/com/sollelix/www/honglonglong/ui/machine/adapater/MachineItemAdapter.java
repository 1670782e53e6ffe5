/*
 * Binds MachineInfo records to machine_list_item rows and sends row button taps to an
 * IOnMachineItemCallback. For each row it fills in the text and thumbnail, then picks a message
 * button or a status label from the record's action. Next it wires four click targets to the
 * callback and shows only the buttons that the action, the status and the edit flag allow. Every
 * visibility is reset before it is chosen, so reused rows carry nothing over from the record they
 * showed before.
 */
package com.sollelix.www.honglonglong.ui.machine.adapater;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.baimi.comlib.StringExt;
import com.baimi.comlib.android.widget.AlertDialog;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.CommonAdapter;
import com.baimi.comlib.android.widget.xrecyclerview.adpter.base.ViewHolder;
import com.hll.common.machine.datamodel.MachineInfo;
import com.sollelix.www.honglonglong.R;

import java.util.List;

import org.xutils.x;

public class MachineItemAdapter extends CommonAdapter<MachineInfo> {
    private IOnMachineItemCallback mCallBack;

    /**
     * Checked only for action 2 rows, where it decides whether the location-change button appears;
     * defaults to true.
     */
    private boolean mCanEdit = true;

    public MachineItemAdapter(Activity activity, List<MachineInfo> list, IOnMachineItemCallback callback) {
        super(activity, R.layout.machine_list_item, list);
        this.mCallBack = callback;
    }

    public void setCanEdit(boolean mCanEdit) {
        this.mCanEdit = mCanEdit;
    }

    @Override
    protected void convert(ViewHolder viewHolder, final MachineInfo machineInfo, final int position, List<Object> payloads) {
        viewHolder.setText(R.id.machine_name, "机械编号：" + machineInfo.name);
        viewHolder.setText(R.id.machine_type_name, machineInfo.size_name);
        viewHolder.setText(R.id.machine_model_brand_info, machineInfo.brands + " " + machineInfo.model);
        viewHolder.setText(R.id.machine_info_company, machineInfo.companyname);
        // Company and address lines are hidden when null or empty, so rows without them take up no
        // blank space.
        viewHolder.setVisible(R.id.machine_info_company, !StringExt.isNullOrEmpty(machineInfo.companyname));
        viewHolder.setText(R.id.machine_info_address, machineInfo.address);
        viewHolder.setVisible(R.id.machine_info_address, !StringExt.isNullOrEmpty(machineInfo.address));
        // Both are hidden first, and exactly one is shown again below, since a reused row may
        // still show whichever one its earlier record used.
        viewHolder.setVisible(R.id.machine_msg, false);
        viewHolder.setVisible(R.id.machine_status, false);
        x.image().bind((ImageView) viewHolder.getView(R.id.jxzj_thumb_img), machineInfo.jxzj_thumb);
        // Action 3 shows a message button that opens a dialog with getMsg(); any other action
        // shows the getStatusInfo() text instead.
        if (machineInfo.action == 3) {
            viewHolder.setVisible(R.id.machine_msg, true);
            viewHolder.setOnClickListener(R.id.machine_msg, new View.OnClickListener() {
                public void onClick(View v) {
                    new AlertDialog(MachineItemAdapter.this.mContext).builder().setTitle("提示").setMsg(machineInfo.getMsg()).setPositiveButton("确定", new View.OnClickListener() {
                        // The confirm button has no handler of its own; it only gives the dialog a
                        // button.
                        public void onClick(View v) {
                        }
                    }).show();
                }
            });
        } else {
            viewHolder.setVisible(R.id.machine_status, true);
            viewHolder.setText(R.id.machine_status, machineInfo.getStatusInfo());
        }
        viewHolder.setOnClickListener(R.id.change_location_view, new View.OnClickListener() {
            public void onClick(View v) {
                if (MachineItemAdapter.this.mCallBack != null) {
                    // All four callbacks report position - 1; a row bound at position 4 reports 3.
                    // Callers must index their data with the same offset.
                    MachineItemAdapter.this.mCallBack.onChangePosition(position - 1);
                }
            }
        });
        viewHolder.setOnClickListener(R.id.machine_btn_change, new View.OnClickListener() {
            public void onClick(View v) {
                if (MachineItemAdapter.this.mCallBack != null) {
                    MachineItemAdapter.this.mCallBack.onChange(position - 1);
                }
            }
        });
        viewHolder.setOnClickListener(R.id.machine_btn_delete, new View.OnClickListener() {
            public void onClick(View v) {
                if (MachineItemAdapter.this.mCallBack != null) {
                    MachineItemAdapter.this.mCallBack.onDelete(position - 1);
                }
            }
        });
        // A tap anywhere else on the row opens the record through onView.
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MachineItemAdapter.this.mCallBack != null) {
                    MachineItemAdapter.this.mCallBack.onView(position - 1);
                }
            }
        });
        // All three action buttons start hidden, so any action not matched below leaves the row
        // without buttons.
        viewHolder.setVisible(R.id.machine_btn_delete, false);
        viewHolder.setVisible(R.id.machine_btn_change, false);
        viewHolder.setVisible(R.id.change_location_view, false);
        // Actions 3 and 0 allow both delete and edit.
        if (machineInfo.action == 3 || machineInfo.action == 0) {
            viewHolder.setVisible(R.id.machine_btn_delete, true);
            viewHolder.setVisible(R.id.machine_btn_change, true);
        } else if (machineInfo.action == 2) {
            if (machineInfo.status == 3) {
                viewHolder.setVisible(R.id.machine_btn_delete, true);
            }
            if (this.mCanEdit) {
                viewHolder.setVisible(R.id.change_location_view, true);
            }
        }
    }
}
