/*
 * Shows a full-screen, side-sliding dialog that lists each machine type group as a header followed
 * by one radio button per sub-size, and reports the chosen machine through
 * IOnMachineSelectedInterface. onCreate wires the close, clear and outside-area views, sizes the
 * window and then calls initTags. initTags builds the buttons in a FlowLayout, pre-checks the one
 * matching the constructor's type and size, and adds the layout to the RadioGroupEx. A check
 * change runs onCheckChanged, which reports the checked button's SimpleTypeInfo and closes the
 * dialog; the clear button instead reports an empty name with zero ids.
 */
package com.sollelix.www.honglonglong.ui.mainfragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baimi.comlib.SystemUtil;
import com.baimi.comlib.android.widget.FlowLayout;
import com.baimi.comlib.android.widget.RadioGroupEx;
import com.hll.common.machine.datamodel.MachineTypeGroup;
import com.hll.common.machine.datamodel.SimpleTypeInfo;
import com.sollelix.www.honglonglong.MainApplication;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.common.MachineTypeHelper;
import com.sollelix.www.honglonglong.ui.machine.dialog.DialogMachineMainTypeSelection;

import java.util.ArrayList;
import java.util.List;

public class DialogNeedMachineFilter extends Dialog {

    private RadioGroupEx mRbEx;
    private FlowLayout mContainer;
    private DialogMachineMainTypeSelection.IOnTypeSelectedInterface mOnSelected;
    /**
     * Holds every sub-size button in creation order; onCheckChanged scans it for the checked one,
     * whose SimpleTypeInfo is stored as the button's tag.
     */
    private List<RadioButton> mRbList = new ArrayList<>();
    /**
     * type and size are the type_id/size_id pair whose button starts out checked; they are only
     * compared and never updated.
     */
    private int type = 0;
    private int size = 0;

    public DialogNeedMachineFilter(@NonNull Context context, int type, int size, IOnMachineSelectedInterface callback) {
        super(context,R.style.customDialog_left_right);
        mCallBack = callback;
        this.type = type;
        this.size = size;
    }
    private Button mBtnClear;
    private IOnMachineSelectedInterface mCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_for_machine_filter_selection_layout);
        mRbEx = (RadioGroupEx) findViewById(R.id.machine_type_radio_group);
        mBtnClear = (Button) findViewById(R.id.btn_clear);
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    // An empty name with 0 for both ids is how a cleared filter is reported to the
                    // caller.
                    mCallBack.onMachineSelected("", 0, 0);
                }
                dismiss();
            }
        });
        findViewById(R.id.left_dismiss_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Matching the parent in both directions lets the layout fill the screen, including the
        // left_dismiss_view area that closes the dialog when tapped.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setWindowAnimations(R.style.dialog_left_right);
        window.setAttributes(lp);
        initTags();
    }

    private void onSelected(String machineName, int mainType, int sizeId) {
        if (mCallBack != null) {
            mCallBack.onMachineSelected(machineName, mainType, sizeId);
        }
        dismiss();
    }


    private void initTags() {
        // Needs MainApplication to have a current activity, whose window manager and inflater are
        // used instead of the dialog's own.
        NetWrapperActivity activity = MainApplication.getInstance().currentActivity();
        // Buttons are sized from four fifths of the display width: a 1080 px display gives 864,
        // and if dip2px returns 60 for 20 and 30 for 10, spaceWidth is 864 - 120 - 60 = 684, so
        // each button is 228 wide and three fit per row.
        int windowWidth = activity.getWindowManager().getDefaultDisplay().getWidth() * 4 / 5;
        int outHSpace = SystemUtil.dip2px(getContext(), 20);
        int inHSpace = SystemUtil.dip2px(getContext(), 10);
        int spaceWidth = windowWidth - outHSpace * 2 - inHSpace * 2;
        int buttonWidth = spaceWidth / 3;
        int buttonHeight = SystemUtil.dip2px(getContext(), 30);
        mContainer = new FlowLayout(getContext());
        mContainer.setLayoutParams(new ViewGroup.LayoutParams(windowWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        mContainer.setVerticalSpacing(inHSpace);
        mContainer.setHorizontalSpacing(inHSpace);
        List<MachineTypeGroup> types = MachineTypeHelper.getInstance().getmStaticInfo().getmGroupInfo();

        LayoutInflater inflater = activity.getLayoutInflater();

        for (MachineTypeGroup typeGroup : types) {
            TextView header = (TextView) inflater.inflate(R.layout.dialog_machine_filter_main_type, null);
            header.setText(typeGroup.name);
            // Headers span the full width, so the FlowLayout puts each group's name on its own row
            // ahead of that group's buttons.
            header.setLayoutParams(new ViewGroup.LayoutParams(windowWidth, buttonHeight));
            mContainer.addView(header);
            for (SimpleTypeInfo typeInfo : typeGroup.getAllSubSizeInfo(true)) {
                RadioButton machineButton = (RadioButton) inflater.inflate(R.layout.radio_button_for_machine, null);
                machineButton.setTag(typeInfo);
                machineButton.setText(typeInfo.size_name);
                machineButton.setLayoutParams(new ViewGroup.LayoutParams(buttonWidth, buttonHeight));
                float textSize = 13.0f;
                // Names longer than five characters drop from 13 to 10 dip so they fit the fixed
                // button width.
                if (typeInfo.size_name.length() > 5) {
                    textSize = 10.0f;
                }
                machineButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                // Every button gets the same id, so the selection is found through mRbList and the
                // button tags rather than through checkedId.
                machineButton.setId(R.id.btn_confirm);
                mContainer.addView(machineButton);
                // Only a button matching both ids is pre-checked; if none matches, nothing starts
                // checked.
                if (typeInfo.type_id == type && typeInfo.size_id == size) {
                    machineButton.setChecked(true);
                }
                mRbList.add(machineButton);
            }
        }
        mRbEx.addView(mContainer);

        // The listener is registered after the pre-check above, so opening the dialog with a
        // preselection does not itself report a selection.
        mRbEx.setOnCheckedChangeListener(new RadioGroupEx.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroupEx group, int checkedId) {
                onCheckChanged();
            }
        });

    }

    /**
     * Calls the callback once for each checked button in mRbList, passing its type name and ids,
     * then dismisses even if nothing was checked.
     */
    private void onCheckChanged() {
        for (RadioButton button : mRbList) {
            if (button.isChecked()) {
                SimpleTypeInfo info = (SimpleTypeInfo) button.getTag();
                if (mCallBack != null) {
                    mCallBack.onMachineSelected(info.type_name, info.type_id, info.size_id);
                }
            }
        }
        dismiss();
    }

    /**
     * Receives the type name, type_id and size_id of the chosen button, or "", 0, 0 when the
     * filter is cleared.
     */
    public interface IOnMachineSelectedInterface {
        void onMachineSelected(String machineName, int mainType, int sizeId);
    }
}
