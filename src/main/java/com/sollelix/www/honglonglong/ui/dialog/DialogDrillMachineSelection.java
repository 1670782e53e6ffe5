/*
 * Presents a two-list picker for drill machine types: a root list and a sub list, where a tap in
 * the sub list is reported through the callback. initView builds the root adapter from the initial
 * type and size and routes its clicks to onRootListItemClick. It then selects the adapter's
 * preselected row, or row 0 when the adapter reports none. onRootListItemClick marks the row,
 * creates the sub adapter on its first run and refreshes it on later runs. Picking a sub entry
 * passes its main type, sub type and short name to the callback and closes the dialog.
 */
package com.sollelix.www.honglonglong.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hll.common.machine.SingleMachineTypeInfo;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.dialog.DialogEx;
import com.sollelix.www.honglonglong.ui.adapter.DrillRootListAdapter;
import com.sollelix.www.honglonglong.ui.adapter.DrillSubListAdapter;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 钻机机型选择的对话
 */

public class DialogDrillMachineSelection extends DialogEx {
    private Activity mContext;

    // 回掉函数
    public interface IOnOnDrillMachineSelected {
        public void onTypSelected(int mainType, int subType, String codeShort);
    }
    private IOnOnDrillMachineSelected mCallBack;

    @ViewInject(R.id.selection_main_list)
    private ListView rootList;
    @ViewInject(R.id.selection_sub_list)
    private ListView subList;

    DrillRootListAdapter rootAdapter;
    DrillSubListAdapter subAdapter;

    List<SingleMachineTypeInfo> subListSource;

    /**
     * -1 is the default when nothing is preselected; both values go to DrillRootListAdapter, which
     * initView then asks for its selected row.
     */
    private int mInitType = -1;
    private int mInitSize = -1;

    public DialogDrillMachineSelection(Activity context,
                                       IOnOnDrillMachineSelected callback,
                                       int initType,
                                       int initSize) {
        super(context, R.style.customDialog);
        this.mContext = context;
        this.mCallBack = callback;
        this.mInitType = initType;
        this.mInitSize = initSize;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_drill_machine_selection);
        // Views are injected from main_layout, so initView has to run after this line.
        x.view().inject(this, this.findViewById(R.id.main_layout));

        initView();

        //设置窗口占满屏幕水平
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    private void onRootListItemClick(int position) {
        // The adapter's selection index is set first and the list invalidated so the highlighted
        // row is redrawn.
        this.rootAdapter.setmSelectedItem(position);
        rootAdapter.notifyDataSetInvalidated();

        SingleMachineTypeInfo item = (SingleMachineTypeInfo)rootAdapter.getItem(position);
        // The sub adapter and its click listener are built only once, on the first call made from
        // initView; later root clicks reuse them and just pass subListSource in again.
        if (subAdapter == null) {
            subAdapter = new DrillSubListAdapter(mContext, subListSource);
            subList.setAdapter(subAdapter);

            subList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // 获得当前对象
                    SingleMachineTypeInfo info = subListSource.get(position);
                    if (mCallBack != null) {
                        mCallBack.onTypSelected(info.mainType, info.subType, info.shortName);
                    }
                    // Dismisses even when no callback was supplied, in which case the selection
                    // goes unreported.
                    dismiss();
                }
            });
        } else {
            subAdapter.setNewSource(this.subListSource);
        }
        subAdapter.notifyDataSetInvalidated();
    }

    private void initView() {
        this.rootAdapter = new DrillRootListAdapter(mContext, mInitType, mInitSize);
        this.rootList.setAdapter(rootAdapter);
        this.rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                onRootListItemClick(position);
            }
        });

        // A negative value is treated as no selection and replaced by row 0, e.g. -1 becomes 0, so
        // onRootListItemClick always runs once during creation.
        int selectedPosition = rootAdapter.getmSelectedItem();

        onRootListItemClick(selectedPosition < 0 ? 0 : selectedPosition);
    }

    @Event(R.id.btn_close)
    private void onCloseClick(View view) {
        this.dismiss();
    }

    @Event(2131296379)
    private void onApplyClick(View view) {
        // Closes without calling the callback; only a tap in the sub list reports a choice.
        this.dismiss();
    }

}
