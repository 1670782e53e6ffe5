/*
 * Lets a user set a new password after confirming an SMS code, in one of two modes chosen by the
 * ISFORCHANGE_PWD extra. Change mode, the default, takes the phone from Constant.userInfo and
 * shows it masked; reset mode hides the masked number and reads a typed phone. The code button
 * sends an SMS request through its own callback and starts a countdown on success. Submit checks
 * the code and password, sends the reset request and, on success, shows a toast and finishes with
 * RESULT_OK.
 */
package com.sollelix.www.honglonglong.ui.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.LogExt;
import com.baimi.comlib.NetworkCallBack;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.StringExt;
import com.baimi.comlib.ToastHelper;
import com.baimi.comlib.android.CountDownButtonHelper;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.common.Constant;
import com.sollelix.www.honglonglong.request.ResetPwdRequest;
import com.sollelix.www.honglonglong.request.SMSCodeRequest;
import com.sollelix.www.honglonglong.response.LoginResponse;
import com.sollelix.www.honglonglong.response.SimpleResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_reset_pwd)
public class ActivityFindPassword extends NetWrapperActivity {
    /**
     * Serves as the log tag and as the prefix for the two extra keys below.
     */
    private static String TAG = "ResetPwdActivity";

    /**
     * Callers must use these keys, which are "ResetPwdActivity.title" and
     * "ResetPwdActivity.changepwd".
     */
    public static String PAGE_TITLE = TAG + ".title";
    public static String ISFORCHANGE_PWD = TAG + ".changepwd";

    @ViewInject(R.id.reg_edit_phone)
    private EditText mPhone;
    @ViewInject(R.id.reg_edit_code)
    private EditText mCode;
    @ViewInject(R.id.reg_edit_pwd)
    private EditText mPwd;
    @ViewInject(R.id.reg_btn_code)
    private Button mBtnCode;
    @ViewInject(R.id.tv_sub_title)
    private TextView mTitle;
    @ViewInject(R.id.reset_txt_phone)
    private TextView mOrgPhone;

    private boolean forChangePwd = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        // A missing extra gives change mode.
        forChangePwd = getIntent().getBooleanExtra(ISFORCHANGE_PWD, true);
        String title = getIntent().getStringExtra(PAGE_TITLE);

        mTitle.setText(title);

        if (forChangePwd) {
            mOrgPhone.setText(Constant.userInfo.getMaskPhone());
            mPhone.setVisibility(View.GONE);
        } else {
            mOrgPhone.setVisibility(View.GONE);
        }
    }

    @Event(value = {R.id.reg_btn_code, R.id.reg_btn_reg})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.reg_btn_code:
                onVsCode();
                break;
            case R.id.reg_btn_reg:
                onRegCode();
                break;
        }
    }

    private void onVsCode() {
        final String phone = getPhone();
        // In change mode this checks the stored phone rather than typed input.
        if (!StringExt.isMobileNO(phone)) {
            ToastHelper.show(this, "非法的手机号");
            return;
        }

        SMSCodeRequest request = new SMSCodeRequest(SMSCodeRequest.
                CodeType.TYPE_FOUND_PWD);
        request.setPhone(phone);

        // The button stays disabled during the request and is re-enabled on a failed reply or a
        // network error.
        mBtnCode.setEnabled(false);
        mBtnCode.setText("正在发送");
        // Uses a callback on the raw string and parses a SimpleResponse in place, so this reply
        // never reaches the activity's onSuccess.
        HttpUtil.httpGet(request, new NetworkCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                LogExt.e(TAG, result);
                SimpleResponse response = new SimpleResponse();
                try {
                    response.parsorData(new JSONObject(result));
                    if (response.isSuccess()) {
                        ToastHelper.show(ActivityFindPassword.this, "验证码发送成功。");
                    } else {
                        ToastHelper.show(ActivityFindPassword.this, response.message);
                        mBtnCode.setEnabled(true);
                        mBtnCode.setText("获取验证码");
                        return;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs the countdown helper on the button with arguments 60 and 1, and its finish
                // listener restores the button label.
                CountDownButtonHelper helper = new CountDownButtonHelper(mBtnCode, "", 60, 1);
                helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
                    @Override
                    public void finish() {
                        mBtnCode.setText("获取验证码");
                    }
                });
                helper.start();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogExt.e(TAG, "onError");
                mBtnCode.setEnabled(true);
                mBtnCode.setText("获取验证码");

            }

            @Override
            public void onCancelled() {
                LogExt.e(TAG, "onCancelled");
            }

            @Override
            public void onFinished() {
                LogExt.e(TAG, "onFinished");
            }
        });
    }

    private String getPhone() {
        if (forChangePwd) {
            return Constant.userInfo.getPhone();
        } else {
            return mPhone.getText().toString();
        }
    }

    /**
     * The code must be non-empty, digits only and exactly 4 characters long: "12a4" fails the
     * digit check and "123" fails the length check. The password only has to be non-empty.
     */
    private void onRegCode() {
        String phone = getPhone();

        String code = mCode.getText().toString();
        String pwd = mPwd.getText().toString();

        if (StringExt.isNullOrEmpty(code)) {
            ToastHelper.show(this, "验证码不能为空。");
            return;
        }
        if (!TextUtils.isDigitsOnly(code)) {
            ToastHelper.show(this, "验证码必须为数字。");
            return;
        }
        if (code.length() != 4) {
            ToastHelper.show(this, "验证码长度必须为4位。");
            return;
        }
        if (StringExt.isNullOrEmpty(pwd)) {
            ToastHelper.show(this, "密码不能为空。");
            return;
        }

        ResetPwdRequest request = new ResetPwdRequest();
        request.setPhone(phone);
        request.setPwd(pwd);
        request.vcode = code;

        showLoadingDlg();
        // The reply is parsed as a LoginResponse and handled in onSuccess.
        HttpUtil.httpGet(request, this, LoginResponse.class);
    }

    /**
     * The toast text depends on the mode; a failed reply leaves the screen open, and the method
     * returns true either way.
     */
    @Override
    public boolean onSuccess(ResponseBase responseBase) {
        super.onSuccess(responseBase);
        if (responseBase.isSuccess()) {
            String msg = forChangePwd ? "密码更改成功。" : "密码重置成功。";
            ToastHelper.show(this, msg);
            setResult(RESULT_OK);
            finish();
        }

        return true;
    }
}
