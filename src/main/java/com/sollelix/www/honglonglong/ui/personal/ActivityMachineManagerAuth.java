/*
 * Shows whether a machine manager is authorised and lets the user authorise a new one by phone
 * number or cancel the current one. Loading starts hidden, and the status request answered in
 * onSuccess decides which panel to show. Authorising takes two round trips on the same
 * authRequest: the first is sent with confirm 0 and answered with a confirmation dialog, and the
 * second is sent with confirm 1 and finishes the screen. Every request goes through HttpUtil with
 * this activity as callback, and onSuccess tells the three replies apart by their response type.
 * mPhone holds the last submitted number for the dialog texts.
 */
package com.sollelix.www.honglonglong.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.StringExt;
import com.baimi.comlib.ToastHelper;
import com.baimi.comlib.android.widget.AlertDialog;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.MachineManagerInfo;
import com.sollelix.www.honglonglong.datamodel.ManagerInfo;
import com.sollelix.www.honglonglong.request.MachineManagerAuthRequest;
import com.sollelix.www.honglonglong.request.MachineManagerCancelRequest;
import com.sollelix.www.honglonglong.request.ManagerAuthInfoRequest;
import com.sollelix.www.honglonglong.response.ManagerAuthInfoResponse;
import com.sollelix.www.honglonglong.response.ManagerAuthResponse;
import com.sollelix.www.honglonglong.simpleresponse.MachineManagerCancelResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Hides both panels until the status reply arrives, then requests it.
 */
@ContentView(R.layout.activity_machine_manager_auth_layout)
public class ActivityMachineManagerAuth extends NetWrapperActivity {
    @ViewInject(R.id.edit_auth_phone)
    private EditText mAuthPhone;
    @ViewInject(R.id.layout_already_auth)
    private View mAuthedView;
    @ViewInject(R.id.layout_no_auth)
    private View mUnAuthView;

    @ViewInject(R.id.manager_name)
    private TextView mManagerName;
    @ViewInject(R.id.manager_phone)
    private TextView mManagerPhone;
    @ViewInject(R.id.manager_date)
    private TextView mManagerDate;
    @ViewInject(R.id.manager_status)
    private TextView mManagerStatus;
    @ViewInject(R.id.manager_auth_status)
    private TextView mManagerAuthStatus;
    @ViewInject(R.id.warning_view)
    private View mWarningView;


    /**
     * Trimmed number from the last valid submit; the confirm and error dialogs build their text
     * from it, not from the edit box.
     */
    private String mPhone = "";

    /**
     * Last status reply; bindData and bindAuthStatus read its mDetailInfo.
     */
    ManagerAuthInfoResponse response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAuthedView.setVisibility(View.GONE);
        mUnAuthView.setVisibility(View.GONE);

        initData();
    }

    private void initData() {
        showLoadingDlg();
        HttpUtil.httpGet(new ManagerAuthInfoRequest(), this, ManagerAuthInfoResponse.class);
    }

    @Override
    public boolean onSuccess(ResponseBase resp) {
        // An authorise reply counts as success only when result is 1 and detail info is present;
        // anything else opens the error dialog and returns false.
        if (resp instanceof ManagerAuthResponse) {
            ManagerAuthResponse ret = (ManagerAuthResponse) resp;
            if (ret.result != 1 || ret.mDetailInfo == null) {
                showManagerAuthErrorDialog(ret);
                return false;
            }

            // authRequest is never null here, because this reply only follows doAuthAction. With
            // confirm 0 this was the first pass, so the user confirms before the request is
            // resent; with confirm 1 the grant is done.
            if (authRequest.confirm == 0) {
                showNormalAuthConfirmDialog(ret);
            } else {
                ToastHelper.show(this,"授权成功");
                finish();
            }
        }

        // The reply is stored before the base check, so response is set even when that check
        // fails.
        if (resp instanceof ManagerAuthInfoResponse) {
            response = (ManagerAuthInfoResponse) resp;
            if (!super.onSuccess(resp)) {
                return false;
            }
            bindData();
        }

        // Result 79001 is handled before the base check: it shows its own toast, finishes and
        // returns true.
        if( resp instanceof MachineManagerCancelResponse ) {
            if( resp.result == 79001 ) {
                ToastHelper.show(this,"授权已经被取消");
                finish();
                return true;
            }

            if( !super.onSuccess(resp) ) {
                return false;
            }

            ToastHelper.show(this,"取消授权成功");
            finish();
        }

        return true;
    }

    private void showNormalAuthConfirmDialog(final ManagerAuthResponse ret) {
        ManagerInfo info = ret.mDetailInfo;

        String msg = "";

        // Actions 3 and 4 produce a message naming the person. Any other action produces the
        // message for a user with an unverified identity.
        if( info.action == 3 || info.action == 4 ) {
            msg = "您确定授权 " + info.name + " （" + mPhone + ") 为机械管理员吗？";
        }
        else {
            msg = "手机号为 " + mPhone + " 的用户未认证身份，确认要授权他为机械管理员吗？";
        }

        new AlertDialog(this).builder()
                .setTitle("提示")
                .setMsg(msg)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Setting confirm to 1 makes the next authorise reply take the finish
                        // branch in onSuccess.
                        authRequest.confirm = 1;
                        doAuthAction();
                    }
                })
                .show();
    }

    /**
     * Four result codes swap the server message for local text built around mPhone; every other
     * code shows ret.message unchanged.
     */
    private void showManagerAuthErrorDialog(ManagerAuthResponse ret) {
        String msg = ret.message;
        if (ret.result == 79201) {
            msg = mPhone + "未注册过轰隆隆司机端，无法授权。您快快邀请他/她来注册吧";
        }
        if( ret.result == 79202 ) {
            msg = "授权失败！ " + mPhone + " 已被其他机械老板授权";
        }
        if( ret.result == 79203 ) {
            msg = mPhone + " 已经被其他机械老板授权为机械管理员啦";
        }
        if( ret.result == 79204 ) {
            msg = mPhone + " 为机械老板，您不能授权。";
        }
        AlertDialog dlg = new AlertDialog(this).builder();
        dlg.setMsg(msg);
        dlg.show();
    }


    /**
     * Missing detail info or auth_status -1 shows the authorise form; any other status shows the
     * authorised panel.
     */
    private void bindData() {
        MachineManagerInfo info = response.mDetailInfo;
        if (info == null || info.auth_status == -1) {
            showUnauthStatus();
        } else {
            bindAuthStatus();
        }
    }

    private void bindAuthStatus() {
        mAuthedView.setVisibility(View.VISIBLE);

        MachineManagerInfo machineManagerInfo = response.mDetailInfo;

        mManagerName.setText(machineManagerInfo.getName());
        mManagerPhone.setText(machineManagerInfo.getPhone());
        mManagerDate.setText(machineManagerInfo.getAuth_time());
        mManagerStatus.setText(machineManagerInfo.getStatusText());

        String authStatusString = "授权成功";
        // The warning is hidden first, so only status 0 leaves it visible. Status 0 shows the
        // pending text, and any other status reads as success.
        mWarningView.setVisibility(View.GONE);

        if (machineManagerInfo.auth_status == 0) {
            authStatusString = "授权中，等待TA通过身份验证";
            mWarningView.setVisibility(View.VISIBLE);
        }

        mManagerAuthStatus.setText(authStatusString);
    }

    private void showUnauthStatus() {
        mUnAuthView.setVisibility(View.VISIBLE);
    }

    /**
     * Created on the first submit and reused after that, so the confirm flag set in the dialog
     * applies to the resend.
     */
    MachineManagerAuthRequest authRequest;

    @Event(R.id.btn_auth_confirm)
    private void onConfirmClick(View view) {
        mPhone = mAuthPhone.getText().toString().trim();
        // Invalid numbers stop here with a toast, but mPhone has already been overwritten.
        if (!StringExt.isMobileNO(mPhone)) {
            ToastHelper.show(this, "请输入合法的手机号码");
            return;
        }
        if (authRequest == null) {
            authRequest = new MachineManagerAuthRequest();
        }
        // Resetting to 0 makes every new submit go through the confirmation step again, even after
        // an earlier confirm set it to 1.
        authRequest.confirm = 0;
        authRequest.setPhone(mPhone);
        doAuthAction();
    }

    private void doAuthAction() {
        showLoadingDlg();
        HttpUtil.httpGet(authRequest, this, ManagerAuthResponse.class);
    }

    @Event(R.id.btn_recover_auth)
    private void onReBack(View view) {
        new AlertDialog(this).builder()
                .setMsg("你确定取消授权吗？")
                .setTitle("提示")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onAuthCancel();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .show();
    }

    /**
     * The cancel request carries no fields set here; its reply is handled in the
     * MachineManagerCancelResponse branch of onSuccess.
     */
    private void onAuthCancel() {
        MachineManagerCancelRequest request = new MachineManagerCancelRequest();
        showLoadingDlg();
        HttpUtil.httpGet(request, this, MachineManagerCancelResponse.class);
    }
}
