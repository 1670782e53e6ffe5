/*
 * Collects a personal identity submission: name, ID number, optional company name and description,
 * and one photo. All of it is posted as a PersonalAuthRequest. When the cached user already has a
 * nonzero action, the earlier submission is fetched and prefilled, and it is locked read-only when
 * it cannot be edited. A successful post marks the cached user's action as 1 and saves it. The
 * next step depends on orgAction, the action captured at creation: first-time submitters see a
 * dialog, and resubmitters return RESULT_OK straight away.
 */
package com.sollelix.www.honglonglong.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.StringExt;
import com.baimi.comlib.ToastHelper;
import com.baimi.comlib.android.widget.AlertDialog;
import com.baimi.comlib.android.widget.ClearEditText;
import com.sollelix.www.honglonglong.PictureSelectionWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.common.Constant;
import com.sollelix.www.honglonglong.datamodel.UserAuthInfo;
import com.sollelix.www.honglonglong.request.AuthInfoRequest;
import com.sollelix.www.honglonglong.request.PersonalAuthRequest;
import com.sollelix.www.honglonglong.response.AuthInfoResponse;
import com.sollelix.www.honglonglong.response.PersonalAuthResponse;
import com.sollelix.www.honglonglong.ui.machine.ActivityMachineManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_personal_input)
public class ActivityPersonalInput extends PictureSelectionWrapperActivity {
    @ViewInject(R.id.img_zheng_0)
    private ImageView mImgZheng0;
    @ViewInject(R.id.txt_personal_info_name)
    private ClearEditText mName;
    @ViewInject(R.id.txt_personal_info_id)
    private ClearEditText mPersonalId;
    @ViewInject(R.id.txt_company_info_name)
    private ClearEditText mCompanyNameTv;
    @ViewInject(R.id.txt_company_info_desc)
    private EditText mCompanyDescTv;
    @ViewInject(R.id.failed_container)
    private View mFailedContainer;
    @ViewInject(R.id.failed_msg)
    private TextView mFailedMsg;

    /**
     * One request object lives for the whole screen; the picked photo is stored on it before
     * submit fills in the text fields.
     */
    private PersonalAuthRequest request;
    private UserAuthInfo mAuthInfo;

    /**
     * Captured before onSuccess overwrites Constant.userInfo.action with 1, so it still tells a
     * first submission from a resubmission.
     */
    private int orgAction = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs xUtils injection for this activity's annotated views and click handlers.
        x.view().inject(this);

        mFailedContainer.setVisibility(View.GONE);

        request = new PersonalAuthRequest();

        if( Constant.userInfo.action != 0 ) {
            orgAction = Constant.userInfo.action;
            loadOldInfo();
        }
    }

    private void loadOldInfo() {
        AuthInfoRequest request = new AuthInfoRequest();
        showLoadingDlg();
        HttpUtil.httpGet(request,this,AuthInfoResponse.class);
    }

    /**
     * Records which photo slot the next picked picture fills; 0 is the only slot handled.
     */
    private int picIdx = 0;

    @Event(type = View.OnClickListener.class, value = R.id.img_zheng_0)
    private void onZheng0Click(View view) {
        picIdx = 0;
        showPicSelectionDlg("按照示例图，上传本人与身份证正面合照,确保姓名和身份证信息清晰可见",R.mipmap.ic_demo_shenfenzheng_0);
    }

    @Override
    protected void onPicSelectionDone() {
        if( picIdx == 0 ) {
            // The compressed file is both attached to the request and shown in the image view.
            request.mZheng0File = getCompressImg(picture,false);
            x.image().bind(mImgZheng0,request.mZheng0File.getAbsolutePath());
        }
    }

    @Event(R.id.btn_submit)
    private void onSubmit(View view) {
        // A locked submission turns the button into a plain back action, which matches the label
        // set in bindOldInfo.
        if( (mAuthInfo != null) && !mAuthInfo.canEdit() ) {
            finish();
            return;
        }

        String name = mName.getText().toString().trim();
        String personalId = mPersonalId.getText().toString().trim();

        if (StringExt.isNullOrEmpty(name)) {
            ToastHelper.show(this, "姓名不能为空");
            return;
        }

        if (StringExt.isNullOrEmpty(personalId)) {
            ToastHelper.show(this, "身份证号码不能为空");
            return;
        }

        // A photo is required only when there is no earlier info or its action is 0. Otherwise the
        // request can be posted with no new file.
        if( (mAuthInfo == null || mAuthInfo.action == 0) && (request.mZheng0File == null) ) {
            ToastHelper.show(this,"身份证正面照片不能为空");
            return;
        }

        showLoadingDlg();
        request.name = name;
        request.sfzh = personalId;
        request.company_name = mCompanyNameTv.getText().toString().trim();
        request.description = mCompanyDescTv.getText().toString().trim();
        HttpUtil.httpPost(request,this, PersonalAuthResponse.class);
    }

    @Override
    public boolean onSuccess(ResponseBase resp) {
        // The base check runs before both branches, and replies it rejects return false.
        if( !super.onSuccess(resp) ) {
            return false;
        }

        if( resp instanceof PersonalAuthResponse) {
            PersonalAuthResponse ret = (PersonalAuthResponse) resp;

            if( ret.isSuccess()) {
                Constant.userInfo.action = 1;
                Constant.userInfo.saveUserInfo();

                // Example: orgAction 0 with machine_num 0 leads to the add-machine dialog, and
                // machine_num 2 leads to the success dialog. If orgAction was 2, the screen just
                // returns RESULT_OK.
                if( orgAction == 0 ) {
                    if (ret.machine_num == 0) {
                        showForceAddConfirmDlg();
                    } else {
                        showInputSuccessDlg();
                    }
                }
                else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }

        if( resp instanceof AuthInfoResponse) {
            AuthInfoResponse ret = (AuthInfoResponse) resp;
            // Only a successful reply sets mAuthInfo; otherwise the form stays empty and editable.
            if( ret.isSuccess()) {
                mAuthInfo = ret.bodyInfo;
                bindOldInfo(mAuthInfo);
            }
        }

        return true;
    }

    private void showInputSuccessDlg() {
        // The dialog cannot be dismissed by back or an outside touch, so the only way out is the
        // button that returns RESULT_OK.
        new AlertDialog(this).builder()
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setResult(RESULT_OK);
                        finish();
                    }
                })
                .setTitle("提示")
                .setCancelable(false)
                .setTouchOutSideCancelable(false)
                .setMsg("提交成功！通过审核就能报价接活啦！")
                .show();
    }

    private void showForceAddConfirmDlg() {
        // The dialog cannot be dismissed; its button returns RESULT_OK, finishes, and opens the
        // machine manager screen.
        new AlertDialog(this).builder()
                .setPositiveButton("去添加", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setResult(RESULT_OK);
                        finish();

                        Intent intent = new Intent(ActivityPersonalInput.this, ActivityMachineManager.class);
                        startActivity(intent);
                    }
                })
                .setTitle("提示")
                .setCancelable(false)
                .setTouchOutSideCancelable(false)
                .setMsg("请添加机械信息，完成司机认证资料！")
                .show();
    }

    /**
     * The caller passes mAuthInfo, which is why the checks below read that field directly.
     */
    private void bindOldInfo(UserAuthInfo info) {
        if( info == null ) {
            return;
        }

        mName.setText(info.name);
        mPersonalId.setText(info.getSfzh());
        if( !StringExt.isNullOrEmpty(info.getCompany_name())) {
            mCompanyNameTv.setText(info.getCompany_name());
        }
        if( !StringExt.isNullOrEmpty(info.getDescription())) {
            mCompanyDescTv.setText(info.getDescription());
        }
        // Only the stored thumbnail is shown; request.mZheng0File stays null until a new picture
        // is picked.
        x.image().bind(mImgZheng0,info.getSfz1_thumb());

        // Disabling the image view also blocks its click handler, so no new photo can be picked.
        if( !mAuthInfo.canEdit() ) {
            mName.setEnabled(false);
            mPersonalId.setEnabled(false);
            mImgZheng0.setEnabled(false);
            mCompanyDescTv.setEnabled(false);
            mCompanyNameTv.setEnabled(false);

            Button btn = (Button)findViewById(R.id.btn_submit);
            btn.setText("返回");
        }

        // Action 2 shows the failure box only when msg is non-empty; every other action hides it.
        if( mAuthInfo.action == 2 ) {
            if (!StringExt.isNullOrEmpty(mAuthInfo.msg)) {
                mFailedMsg.setText(mAuthInfo.msg);
                mFailedContainer.setVisibility(View.VISIBLE);
            }
        }
        else {
            mFailedContainer.setVisibility(View.GONE);
        }
    }
}
