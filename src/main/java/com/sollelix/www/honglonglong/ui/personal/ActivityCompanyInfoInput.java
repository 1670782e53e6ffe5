/*
 * Collects a person's name and ID number, a company's name and phone, and up to three photos into
 * one PersonalAuthRequest, then posts it. When the stored user action is nonzero, it first fetches
 * earlier auth info, fills the form from it and locks whatever that info marks as not editable.
 * Each photo tap records a slot in picIdx, and onPicSelectionDone uses it to route the compressed
 * picture to the matching request field and image view. onSuccess handles both replies by their
 * class: the load reply fills the form, while the submit reply either shows an alert for codes
 * 65001 and 65002 or records the submission and moves on.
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

@ContentView(R.layout.activity_company_info_input_layout)
public class ActivityCompanyInfoInput extends PictureSelectionWrapperActivity {

    @ViewInject(R.id.admin_auth_compay_khxkz)
    private ImageView mImgKhxkz;
    @ViewInject(R.id.admin_auth_compay_yyzz)
    private ImageView mImgYyzz;
    @ViewInject(R.id.img_zheng_0)
    private ImageView mImgZheng0;

    @ViewInject(R.id.txt_personal_info_name)
    private ClearEditText mName;
    @ViewInject(R.id.txt_personal_info_id)
    private ClearEditText mPersonalId;

    @ViewInject(R.id.txt_company_info_name)
    private ClearEditText mCompanyNameTv;
    @ViewInject(R.id.txt_company_info_phone)
    private EditText mCompanyPhone;

    /**
     * Created once in onCreate and filled bit by bit: photo files as they are picked and text on
     * submit, so picked photos survive a failed validation.
     */
    private PersonalAuthRequest request;
    /**
     * Holds Constant.userInfo.action as it was at creation; it stays 0 on a first entry, and
     * onSuccess uses that to pick between a follow-up dialog and returning at once.
     */
    private int orgAction = 0;

    @ViewInject(R.id.failed_container)
    private View mFailedContainer;
    @ViewInject(R.id.failed_msg)
    private TextView mFailedMsg;

    /**
     * Null until the earlier-info load succeeds; null counts as a first entry, so onSubmit then
     * applies every check.
     */
    private UserAuthInfo mAuthInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injects the annotated views and click handlers, which must happen before
        // mFailedContainer is touched on the next line.
        x.view().inject(this);
        mFailedContainer.setVisibility(View.GONE);

        request = new PersonalAuthRequest();
        // A nonzero action means details were sent before, so they are loaded for display and
        // editing.
        if (Constant.userInfo.action != 0) {
            orgAction = Constant.userInfo.action;
            loadOldInfo();
        }
    }

    private void loadOldInfo() {
        AuthInfoRequest request = new AuthInfoRequest();
        showLoadingDlg();

        // The reply arrives in this activity's onSuccess as an AuthInfoResponse.
        HttpUtil.httpGet(request, this, AuthInfoResponse.class);

    }

    /**
     * Photo slot for the pending selection; the taps set 0, 2 or 3, matching the cases in
     * onPicSelectionDone.
     */
    private int picIdx = 0;

    @Event(R.id.img_zheng_0)
    private void onZheng0Click(final View view) {
        picIdx = 0;
        showPicSelectionDlg("按照示例图，上传本人与身份证正面合照,确保姓名和身份证信息清晰可见", R.mipmap.ic_demo_shenfenzheng_0);
    }

    @Event(R.id.admin_auth_compay_yyzz)
    private void onYyzzClick(final View view) {
        picIdx = 2;
        showPicSelectionDlg("按照示例图，上传企业营业执照照片", R.mipmap.ic_demo_yyzz);
    }

    @Event(R.id.admin_auth_compay_khxkz)
    private void onKhxkzClick(final View view) {
        picIdx = 3;
        showPicSelectionDlg("按照示例图，上传企业开户许可证照片", R.mipmap.ic_demo_khxk);
    }

    /**
     * Compresses the chosen picture, keeps the file in the request field for the current slot and
     * shows it in the tapped view; any other picIdx value is ignored.
     */
    @Override
    protected void onPicSelectionDone() {
        switch (picIdx) {
            case 0:
                request.mZheng0File = getCompressImg(picture, false);
                x.image().bind(mImgZheng0, request.mZheng0File.getAbsolutePath());
                break;
            case 2:
                request.company_yyzz = getCompressImg(picture, false);
                x.image().bind(mImgYyzz, request.company_yyzz.getAbsolutePath());
                break;
            case 3:
                request.company_khxkz = getCompressImg(picture, false);
                x.image().bind(mImgKhxkz, request.company_khxkz.getAbsolutePath());
                break;
        }
    }

    @Event(R.id.btn_submit)
    private void onSubmit(View v) {

        // bindOldInfo relabels the button when the company part is locked, so a tap then just
        // closes the screen.
        if (mAuthInfo != null && !mAuthInfo.canCompanyEdit()) {
            finish();
            return;
        }

        // Name and ID number are read and required only when nothing was loaded or the loaded info
        // allows editing; otherwise the fields are not read.
        if (null == mAuthInfo || (null != mAuthInfo && mAuthInfo.canEdit())) {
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


            request.name = name;
            request.sfzh = personalId;
        }

        // Example: loaded info with action 2 counts as an update, so picking a new ID photo is
        // optional; with nothing loaded, one must be picked.
        boolean isUpdate = mAuthInfo != null && mAuthInfo.action != 0;
        if (!(isUpdate || request.mZheng0File != null)) {
            ToastHelper.show(this, "身份证正面照片不能为空");
            return;
        }

        // The two company photos are required only when nothing was loaded or company_action is 0.
        if (null == mAuthInfo ||
                (null != mAuthInfo &&
                        mAuthInfo.company_action == 0)) {
            if (request.company_khxkz == null) {
                ToastHelper.show(this, "开户许可证不能为空");
                return;
            }
            if (request.company_yyzz == null) {
                ToastHelper.show(this, "营业执照不能为空");
                return;
            }
        }

        //企业信息
        request.company_name = mCompanyNameTv.getText().toString().trim();
        request.company_phone = mCompanyPhone.getText().toString().trim();

        if (StringExt.isNullOrEmpty(request.company_name)) {
            ToastHelper.show(this, "公司名字不能为空");
            return;
        }

        if (StringExt.isNullOrEmpty(request.company_phone)) {
            ToastHelper.show(this, "公司电话不能为空");
            return;
        }

        request.type = 1;

        // The reply arrives in onSuccess as a PersonalAuthResponse.
        showLoadingDlg();
        HttpUtil.httpPost(request, this, PersonalAuthResponse.class);
    }

    /**
     * Serves both requests and tells them apart by response class. It returns false for codes
     * 65001 and 65002 and when the base handler rejects a load reply, and true otherwise.
     */
    @Override
    public boolean onSuccess(ResponseBase responseBase) {
        if (responseBase instanceof PersonalAuthResponse) {
            // 65001: company already registered, 65002: company under review
            if (responseBase.result == 65001 || responseBase.result == 65002) {
                showAlertDialog(responseBase.result);
                return false;
            }

            PersonalAuthResponse resp = (PersonalAuthResponse) responseBase;
            if (resp.isSuccess()) {
                // Setting action to 1 makes onCreate load the stored info on the next visit.
                Constant.userInfo.action = 1;
                Constant.userInfo.saveUserInfo();

                // On a first entry, machine_num 0 sends the user on to add machines, and any other
                // count shows a success note; a repeat entry returns RESULT_OK at once.
                if (orgAction == 0) {
                    if (resp.machine_num == 0) {
                        showForceAddConfirmDlg();
                    } else {
                        showInputSuccessDlg();
                    }
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }

        if (responseBase instanceof AuthInfoResponse) {
            // Only the load reply goes through the base handler here; a false result stops the
            // form from being filled.
            boolean superResult = super.onSuccess(responseBase);
            if (!superResult) return false;

            AuthInfoResponse response = (AuthInfoResponse) responseBase;
            if (response.isSuccess()) {
                mAuthInfo = response.bodyInfo;
                bindOldInfo(mAuthInfo);
            }
        }


        return true;
    }

    /**
     * Code 65002 gets the under-review text and any other code, which from onSuccess means 65001,
     * gets the already-registered text; the OK listener is empty.
     */
    private void showAlertDialog(int code) {
        String msg;
        if (code == 65002) {
            msg = "该企业正在审核中，请输入其他企业名称或与客服联系。";
        } else {
            msg = "该企业已被注册，请输入其他企业名称。";
        }

        new AlertDialog(this).builder()
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setTitle("提示").setCancelable(true)
                .setTouchOutSideCancelable(false)
                .setMsg(msg).show();
    }

    /**
     * Cancel and outside touch are both turned off; OK returns RESULT_OK and finishes.
     */
    private void showInputSuccessDlg() {
        new AlertDialog(this).builder()
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }).setTitle("提示").setCancelable(false)
                .setTouchOutSideCancelable(false)
                .setMsg("提交成功！通过审核就能报价接活啦！").show();
    }

    /**
     * OK finishes with RESULT_OK and then opens ActivityMachineManager so machine details can be
     * added.
     */
    private void showForceAddConfirmDlg() {
        new AlertDialog(this).builder()
                .setPositiveButton("去添加", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_OK);
                        finish();
                        Intent intent;
                        intent = new Intent(ActivityCompanyInfoInput.this, ActivityMachineManager.class);
                        ActivityCompanyInfoInput.this.startActivity(intent);
                    }
                }).setTitle("提示").setCancelable(false)
                .setTouchOutSideCancelable(false)
                .setMsg("请添加机械信息，完成司机认证资料！").show();
    }


    /**
     * A blank company name or phone in the loaded info keeps the field's current text, while the
     * three thumbnails are bound as given.
     */
    private void bindOldInfo(UserAuthInfo info) {
        if (info == null) return;
        mName.setText(info.name);
        mPersonalId.setText(info.getSfzh());
        if (!StringExt.isNullOrEmpty(info.getCompany_name())) {
            mCompanyNameTv.setText(info.getCompany_name());
        }

        if (!StringExt.isNullOrEmpty(info.getCompany_phone())) {
            mCompanyPhone.setText(info.getCompany_phone());
        }

        x.image().bind(mImgZheng0, info.getSfz1_thumb());
        x.image().bind(mImgKhxkz, info.getCompany_khxkz_thumb());
        x.image().bind(mImgYyzz, info.getCompany_yyzz_thumb());

        if (!mAuthInfo.canEdit()) {
            mName.setEnabled(false);
            mPersonalId.setEnabled(false);
            mImgZheng0.setEnabled(false);
        }

        if (!mAuthInfo.canCompanyEdit()) {
            mCompanyNameTv.setEnabled(false);
            mImgKhxkz.setEnabled(false);
            mImgYyzz.setEnabled(false);
            mCompanyPhone.setEnabled(false);

            // Relabels the submit button, and onSubmit then only finishes.
            Button btn = (Button) findViewById(R.id.btn_submit);
            btn.setText("返回");
        }

        // company_action 3 shows the server message in the failure panel, but only when the
        // message is non-empty; any other value hides the panel.
        if (mAuthInfo.company_action == 3) {
            if (!StringExt.isNullOrEmpty(mAuthInfo.msg)) {
                mFailedMsg.setText(mAuthInfo.msg);
                mFailedContainer.setVisibility(View.VISIBLE);
            }
        } else {
            mFailedContainer.setVisibility(View.GONE);
        }
    }
}
