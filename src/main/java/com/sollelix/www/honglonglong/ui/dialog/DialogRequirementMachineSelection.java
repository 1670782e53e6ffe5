/*
 * A dialog listing the machines that match a requirement, letting the user tick any number of them
 * and returning the count and a comma-separated id string. Ticks are stored in the checked field
 * of the OfferMoneyMachineView objects from the list passed in, which the adapter displays. The
 * adapter reports taps back through onMachineSelected, which flips the flag and refreshes the
 * list. The three-argument constructor must be used, because initView reads the context and list
 * it sets.
 */
package com.sollelix.www.honglonglong.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.baimi.comlib.StringExt;
import com.baimi.comlib.ToastHelper;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.offermoney.OfferMoneyMachineView;
import com.sollelix.www.honglonglong.dialog.DialogEx;
import com.sollelix.www.honglonglong.ui.dialog.adapter.MachineSelectionAdapter;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DialogRequirementMachineSelection extends DialogEx {
    private Activity mContext;
    private IOnMachineSelectionDone mCallBack;

    @ViewInject(R.id.machine_list)
    private ListView mList;

    @ViewInject(R.id.title)
    private TextView mTitle;

    MachineSelectionAdapter mAdapter;

    List<OfferMoneyMachineView> mMachineList;
    int mSelectedIdx = -1;

    private String machineIds = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_requirement_machine_selection_layout);
        x.view().inject(this, this.findViewById(R.id.input_layout));
        initView();

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    public DialogRequirementMachineSelection(Context context, int theme) {
        super(context, theme);
    }

    public DialogRequirementMachineSelection(Activity context, IOnMachineSelectionDone cb,
                                             List<OfferMoneyMachineView> list) {
        // Chains to the theme constructor. Context, callback and list are stored here and read
        // when the dialog is first shown.
        this(context, R.style.customDialog);
        mContext = context;
        mCallBack = cb;
        mMachineList = list;
    }

    private void initView(){

        // The title counts every machine in the list, not only the ticked ones.
        String strcount = "" + mMachineList.size();
        String title = "您有 " + strcount + " 台机械符合要求";
        mTitle.setText(title);

        mAdapter = new MachineSelectionAdapter(mContext, mMachineList, new MachineSelectionAdapter.IOnItemSelected() {
            @Override
            public void onItemSelected(int position) {
                onMachineSelected(position);
            }
        });
        mList.setAdapter(mAdapter);
    }

    private void onMachineSelected(int position){
        // Out-of-range positions change nothing but still refresh the list.
        if(position < 0 || position >= mMachineList.size()){

        }else{
            OfferMoneyMachineView machineView = mMachineList.get(position);
            // The list is the caller's own reference, so ticks stay on its objects after the
            // dialog closes.
            if(machineView.checked != true){
                machineView.checked = true;
            }else{
                machineView.checked = false;
            }
        }
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Colors the first occurrence of num in str. num must occur in str, because otherwise indexOf
     * returns -1 and the span would start before the text.
     */
    private SpannableString getSpannableString(String str, String num){
        SpannableString builder = new SpannableString(str);
        int strstart = str.indexOf(num);
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.sandybrown));
        builder.setSpan(yellowSpan, strstart, num.length() + strstart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }


    @Event(R.id.close)
    private void onCloseClick(View v){
        this.dismiss();
    }

    @Override
    protected View getEditableView() {
        return null;
    }

    @Event(R.id.addWorkAppCompatButton)
    private void onApplyClick(View v){
        // Joins the ids of ticked machines in list order: ticks on ids 3 and 7 give 3,7 and a
        // count of 2. split is empty before the first id, so there is no leading comma.
        int count = 0;
        String machineIds = "";
        String split = "";
        for(int i=0;i<mMachineList.size();i++){
            OfferMoneyMachineView machineView = mMachineList.get(i);
            if(machineView.checked){
                machineIds += split;
                machineIds += machineView.machine_id;
                count ++;
                split = ",";
            }
        }
        // With nothing ticked the string stays empty, so a toast shows and the dialog stays open.
        if(StringExt.isNullOrEmpty(machineIds)){
            ToastHelper.show(mContext, "请选择至少一个机械");
            return;
        }
        if(mCallBack != null)
            mCallBack.onSelected(count,machineIds);

        this.dismiss();
    }

    public interface IOnMachineSelectionDone{
        void onSelected(int count, String machineIds);
    }
}
