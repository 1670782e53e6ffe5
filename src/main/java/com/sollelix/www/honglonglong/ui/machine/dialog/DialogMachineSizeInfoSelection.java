/*
 * Shows a bottom dialog with two non-looping wheels: machine types in the given group, and the
 * sizes under the chosen type. It starts the wheels on the type and size that match the passed
 * MachineSizeInfo. Turning the type wheel reloads the size wheel. On confirm it records the chosen
 * type in the group and passes the chosen MachineSizeInfo to the callback.
 */
package com.sollelix.www.honglonglong.ui.machine.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.baimi.comlib.android.widget.loopview.LoopView;
import com.baimi.comlib.android.widget.loopview.OnItemSelectedListener;
import com.hll.common.machine.datamodel.MachineSizeInfo;
import com.hll.common.machine.datamodel.MachineTypeGroup;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.dialog.DialogFromBottomBase;

import java.util.List;

public class DialogMachineSizeInfoSelection extends DialogFromBottomBase {

    private LoopView mMainType;
    private LoopView mSubType;
    private MachineTypeGroup mTypeGroup;
    private Context mContext;
    private IOnMachineSizeSelectInterface mCallBcak;
    private MachineSizeInfo mSizeInfo;

    public DialogMachineSizeInfoSelection(@NonNull Context context, MachineTypeGroup mTypeGroup, IOnMachineSizeSelectInterface callback,MachineSizeInfo mSizeInfo) {
        super(context);
        this.mTypeGroup = mTypeGroup;
        this.mSizeInfo = mSizeInfo;
        this.mCallBcak = callback;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The wheels live in a layout added to the base dialog's content area, so they must be
        // looked up after this call.
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_machine_selection_loop_view, null);
        mContentLayout.addView(v);

        mMainType = (LoopView) findViewById(R.id.main_machine_type);
        mSubType = (LoopView) findViewById(R.id.sub_machine_type);

        initData();
        mTitleView.setText("请选择机械型号：");
    }

    private void initData() {
        mMainType.setNotLoop();
        mSubType.setNotLoop();

        mMainType.setItems(mTypeGroup.getTypeStringList());
        // Starts the type wheel on the type that contains the current size's id.
        int mainIndex = mTypeGroup.getMainIndexOfSizeID(mSizeInfo.getSize_id());
        mMainType.setCurrentPosition(mainIndex);

        mMainType.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                onNewTypeSelected(index);
            }
        });

        List<String> strings = mTypeGroup.getSizeStringList();
        mSubType.setItems(strings);

        // Starts the size wheel on the current size by name; if no name matches (-1), it falls
        // back to the first entry.
        int i = strings.indexOf(mSizeInfo.getName());
        if(i<0){
            i = 0;
        }
        mSubType.setCurrentPosition(i);
    }

    private void onNewTypeSelected(int index){
        // A new type swaps in its own size list and moves back to the first size, because the old
        // index may not exist in the new list.
        mSubType.setItems(mTypeGroup.getMenuByIndex(index).getSizeStringList());
        mSubType.setCurrentPosition(0);
    }
    @Override
    protected void onConfirmClicked() {
        int typeIndex = mMainType.getSelectedItem();
        int sizeIndex = mSubType.getSelectedItem();
        // Must run before getmSubMenu() below, so that the size is read from the type chosen on
        // the wheel.
        mTypeGroup.setSelectedIdx(typeIndex);

        // The size wheel index maps straight into the chosen type's size list, since the wheel was
        // filled from that list in the same order.
        MachineSizeInfo sizeInfo = mTypeGroup.getmSubMenu().getSize().get(sizeIndex);

        if(mCallBcak!=null){
            mCallBcak.onSizeSelected(sizeInfo);
        }
        dismiss();
    }

    public interface IOnMachineSizeSelectInterface{
        void onSizeSelected(MachineSizeInfo info);
    }
}
