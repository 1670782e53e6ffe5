/*
 * Holds one need machine line for quoting, along with its candidate machines and the in and out
 * money amounts. The checked flags on machine_list items are the shared state.
 * updateSelectedMachine copies the checked items into selected_machine, getSelectedCount counts
 * them, updateRemovedMachine deletes them, and getOfferJson turns them into a request object.
 * updateIdleMachineInfo fills machine_list from another view, and updateDetailInfo then stamps
 * this line's type_id onto each machine.
 */
package com.sollelix.www.honglonglong.datamodel.offermoney;

import com.google.gson.JsonObject;
import com.sollelix.www.honglonglong.common.MachineTypeHelper;
import com.sollelix.www.honglonglong.datamodel.need.NeedMachineInfo;
import com.sollelix.www.honglonglong.ui.adapter.offermoney.IOnSelectedMachineChangedCallBack;

import java.util.ArrayList;
import java.util.List;

public class OfferMoneyNeedDetailView extends NeedMachineInfo {
    public boolean checked = false;
    public List<OfferMoneyMachineView> machine_list;
    public List<OfferMoneyMachineView> selected_machine = new ArrayList<>();

    public double money;
    public double inmoney;
    public double outmoney;
    public int reply_num;

    /**
     * 回调
     */
    public IOnSelectedMachineChangedCallBack mOnSelectionChanged;

    /**
     * 是否包含详情
     */
    public boolean hasDetail = false;

    /**
     * Returns early on a null or empty list, and otherwise overwrites each machine's type_id with
     * this line's.
     */
    public void updateDetailInfo(){
        if(machine_list == null || machine_list.size() == 0)
            return;

        for(OfferMoneyMachineView machineInfo: machine_list){
            machineInfo.type_id = type_id;
        }
    }

    /**
     * Returns null unless this line and at least one machine are checked. Checked ids 7 and 9 give
     * machineid "7,9". machine_list must be non-null once checked is true.
     */
    public JsonObject getOfferJson(){
        // 第一步查找checked的车
        if(!checked)
            return null;

        StringBuilder suffix = new StringBuilder();
        // Empty before the first id and a comma afterwards, so ids are joined with no leading or
        // trailing comma.
        String namePrefix = "";
        for(OfferMoneyMachineView machineView : machine_list){
            if(!machineView.checked)
                continue;

            suffix.append(namePrefix).append(machineView.machine_id);
            namePrefix = ",";
        }
        if(suffix.length() == 0)
            return null;

        JsonObject json = new JsonObject();
        try{
            json.addProperty("detailid", need_detail_id);
            json.addProperty("machineid", suffix.toString());
            json.addProperty("money", money);
            // The combine type sends only the single money value, and every other type also sends
            // inmoney and outmoney.
            if(type_id != MachineTypeHelper.COMBINE_TYPE){
                json.addProperty("inmoney", inmoney);
                json.addProperty("outmoney", outmoney);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Rebuilds the selection from scratch on each call and notifies only when a callback is set.
     */
    public void updateSelectedMachine(){
        this.selected_machine.clear();
        for(OfferMoneyMachineView machineView : machine_list){
            if(machineView.checked)
                this.selected_machine.add(machineView);
        }

        if(mOnSelectionChanged != null)
            mOnSelectionChanged.onCountChanged();
    }

    /**
     * Counts straight from machine_list, so the result holds even when selected_machine is out of
     * date.
     */
    public int getSelectedCount(){
        int count = 0;
        for(OfferMoneyMachineView machineView : machine_list){
            if(machineView.checked)
                ++count;
        }
        return count;
    }

    /**
     * Walks from the end, so each removal cannot shift an index still to be visited. Afterwards
     * selected_machine is cleared without invoking the callback.
     */
    public void updateRemovedMachine(){
        // 批量删除已勾选的车
        for(int index=machine_list.size()-1;index >= 0;--index){
            if(machine_list.get(index).checked){
                machine_list.remove(index);
            }
        }

        this.selected_machine.clear();
    }

    /**
     * Takes the other view's list reference rather than a copy, so later changes through either
     * view affect both.
     */
    public void updateIdleMachineInfo(OfferMoneyNeedDetailView detailView){
        machine_list = detailView.machine_list;
        reply_num = detailView.reply_num;
        hasDetail = true;
    }

}
