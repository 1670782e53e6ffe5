/*
 * Lists the user's machines filtered by a status chosen in a radio group. It supports
 * pull-to-refresh and lets the user add, edit, view, delete or relocate a machine. Every server
 * call goes through HttpUtil.httpGet with this activity as callback. onSuccess tells list
 * responses apart from SimpleResponse, which both delete and location change return, and reloads
 * the list after the latter. promptString is set before such a request and shown as the toast on
 * success. mCanEdit comes from each list response and gates adding and the adapter's edit actions.
 * mTempMachineInfo carries the machine being moved from onChangePosition to onActivityResult.
 */
package com.sollelix.www.honglonglong.ui.machine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.StringExt;
import com.baimi.comlib.ToastHelper;
import com.baimi.comlib.android.widget.AlertDialog;
import com.baimi.comlib.android.widget.xrecyclerview.CustomLinearLayoutManager;
import com.baimi.comlib.android.widget.xrecyclerview.XRecyclerView;
import com.hll.common.machine.datamodel.MachineInfo;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.common.Constant;
import com.sollelix.www.honglonglong.request.MachineListRequest;
import com.sollelix.www.honglonglong.request.MachineLocationChangeRequest;
import com.sollelix.www.honglonglong.request.SingleMachineDelRequest;
import com.sollelix.www.honglonglong.response.MachineListResponse;
import com.sollelix.www.honglonglong.response.SimpleResponse;
import com.sollelix.www.honglonglong.ui.machine.adapater.IOnMachineItemCallback;
import com.sollelix.www.honglonglong.ui.machine.adapater.MachineItemAdapter;
import com.sollelix.www.honglonglong.ui.map.ActivityMapPointSelection;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_machine_manager)
public class ActivityMachineManager extends NetWrapperActivity implements IOnMachineItemCallback {
    @ViewInject(R.id.main_list)
    private XRecyclerView mList;
    /**
     * Holds the same list instance as mMachineList, so refills are done in place and followed by a
     * notify.
     */
    MachineItemAdapter mAdapter;
    private List<MachineInfo> mMachineList;

    @ViewInject(R.id.no_machine_msg)
    private View mEmptyView;

    /**
     * Shared by the add and edit flows; onActivityResult treats both the same way and reloads on
     * success.
     */
    private static final int ADD_NEW_MACHINE_REQUEST = 1001;
    /**
     * Stays true until a list response names another charge user.
     */
    private boolean mCanEdit = true;
    /* 当前的状态*/
    private String mCurrentStatus = "0";

    /**
     * Each radio button's tag holds the status string sent with the list request.
     */
    @ViewInject(R.id.machine_rg_container)
    private RadioGroup mFiltrerRb;
    /**
     * Set when a relocation starts, and read when the map page returns to fill the machine id.
     */
    private MachineInfo mTempMachineInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
        // Nothing later changes the result, so the caller always receives RESULT_OK.
        setResult(RESULT_OK);

        mFiltrerRb.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) findViewById(checkedId);
                String status = radioButton.getTag().toString();

                // Re-checking the status already shown does not trigger a reload.
                if (!mCurrentStatus.equals(status)) {
                    mCurrentStatus = status;
                    loadMachineList();
                }
            }
        });
    }

    private void init() {
        mList.setLayoutManager(new CustomLinearLayoutManager(this));
        mList.setPullRefreshEnabled(true);
        // Only pull-to-refresh is enabled, so the load-more callback below has nothing to do.
        mList.setLoadingMoreEnabled(false);
        mList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadMachineList();
            }

            @Override
            public void onLoadMore() {

            }
        });

        mMachineList = new ArrayList<>();
        mAdapter = new MachineItemAdapter(this, mMachineList, this);
        mList.setAdapter(mAdapter);

        mList.refresh();
    }

    /* 请求信息 */
    private void loadMachineList() {
        MachineListRequest request = new MachineListRequest();
        // The server filters the list by this status; it starts at "0".
        request.status = mCurrentStatus;
        showLoadingDlg();
        // The response is handled in onSuccess.
        HttpUtil.httpGet(request, this, MachineListResponse.class);
    }

    @Event(type = View.OnClickListener.class, value = R.id.title_right_text)
    private void onAddNewMachine(View view) {
        if (!mCanEdit) {
            ToastHelper.show(this, "让机械管理员来添加机械吧");
            return;
        }
        Intent intent = new Intent(this, ActivityAddNewMachine.class);
        startActivityForResult(intent, ADD_NEW_MACHINE_REQUEST);
    }

    @Override
    public boolean onSuccess(ResponseBase result) {
        // A false result from the base class stops handling here.
        if (!super.onSuccess(result))
            return false;

        if (result instanceof MachineListResponse) {
            MachineListResponse response = (MachineListResponse) result;
            // Clears and refills the list the adapter holds instead of replacing it.
            mMachineList.clear();
            mMachineList.addAll(response.machineList);
            // Editing is allowed when there is no charge user or the user is the charge user; e.g.
            // chargeuserid "" gives true, and "42" against user "7" gives false.
            if (StringExt.isNullOrEmpty(response.chargeuserid) ||
                    Constant.getUserId().equals(response.chargeuserid)) {
                mCanEdit = true;
            } else {
                mCanEdit = false;
            }
            mAdapter.setCanEdit(mCanEdit);
            bindData();
        }

        // Prefers the prompt set for the action that was sent, else the server message. After the
        // toast it reloads the list and clears the prompt so a later response does not reuse it.
        if (result instanceof SimpleResponse) {
            if (!StringExt.isNullOrEmpty(promptString)) {
                ToastHelper.show(this, promptString);
            } else {
                ToastHelper.show(this, result.message);
            }
            loadMachineList();
            promptString = "";
        }

        return true;
    }

    private void bindData() {
        // Reports the whole list as changed (the old rows are gone), ends the pull-to-refresh
        // state and shows the empty view only for zero machines.
        mList.getAdapter().notifyDataSetChanged();
        mList.refreshComplete();
        if (mMachineList.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDelete(int position) {
        // Read before the dialog opens and made final so the confirm handler deletes this machine.
        final MachineInfo mInfo = mMachineList.get(position);
        new AlertDialog(this).builder()
                .setCancelable(true)
                .setMsg("删除后将不可恢复，确认删除吗？")
                .setTitle("提示")
                .setPositiveButton("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SingleMachineDelRequest request = new SingleMachineDelRequest();
                        request.machineid = mInfo.machineid;
                        showLoadingDlg();
                        // Set before sending so onSuccess shows this text rather than the server
                        // message.
                        promptString = "删除成功";
                        HttpUtil.httpGet(request, ActivityMachineManager.this, SimpleResponse.class);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    //修改机器属性
    @Override
    public void onChange(int position) {
        MachineInfo data = mMachineList.get(position);
        Intent intent = new Intent(this, ActivityAddNewMachine.class);
        intent.putExtra("ActivityAddNewMachine.machine_id", data.machineid);
        // false opens the add page for editing, and onView passes true to only view.
        intent.putExtra("ActivityAddNewMachine.status", false);
        startActivityForResult(intent, ADD_NEW_MACHINE_REQUEST);
    }

    //查看属性
    @Override
    public void onView(int position) {
        MachineInfo data = mMachineList.get(position);
        Intent intent = new Intent(this, ActivityAddNewMachine.class);
        intent.putExtra("ActivityAddNewMachine.machine_id", data.machineid);
        intent.putExtra("ActivityAddNewMachine.status", true);
        // Plain start with no request code, since viewing changes nothing that needs a reload.
        startActivity(intent);
    }

    @Override
    public void onChangePosition(int position) {
        mTempMachineInfo = mMachineList.get(position);
        Intent intent = new Intent(this, ActivityMapPointSelection.class);
        intent.putExtra("ActivityMapPointSelection.for_show", false);
        // Prefills the map page with the machine's current coordinates and address.
        if (mTempMachineInfo != null) {
            intent.putExtra("ActivityMapPointSelection.lat", mTempMachineInfo.getLat());
            intent.putExtra("ActivityMapPointSelection.lng", mTempMachineInfo.getLon());
            intent.putExtra("ActivityMapPointSelection.address", mTempMachineInfo.getAddress());
        }
        startActivityForResult(intent, ActivityMapPointSelection.LOCATION_REQUEST_CODE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A saved add or edit reloads the list with the current status filter.
        if (requestCode == ADD_NEW_MACHINE_REQUEST && resultCode == RESULT_OK) {
            loadMachineList();
            return;
        }

        if (requestCode == ActivityMapPointSelection.LOCATION_REQUEST_CODE && resultCode == RESULT_OK) {
            // Missing extras fall back to 0.0 rather than failing.
            double lat = data.getDoubleExtra("ActivityMapPointSelection.lat", 0.0d);
            double lng = data.getDoubleExtra("ActivityMapPointSelection.lng", 0.0d);
            String address = data.getStringExtra("ActivityMapPointSelection.address");
            String adCode = data.getStringExtra("ActivityMapPointSelection.adcode");

            MachineLocationChangeRequest changeRequest = new MachineLocationChangeRequest();
            // Depends on onChangePosition having stored the machine before opening the map page.
            changeRequest.machineid = mTempMachineInfo.machineid;
            changeRequest.adcode = adCode;
            changeRequest.lat = lat;
            changeRequest.lon = lng;
            changeRequest.address = address;

            showLoadingDlg();
            HttpUtil.httpGet(changeRequest, this, SimpleResponse.class);
            // onSuccess shows this text for the SimpleResponse of the location change.
            promptString = "地址更新成功";
            return;
        }
    }
}
