/*
 * Drives account registration: the user enters a phone number, an SMS code, a password, an
 * optional invite code, and ticks the agreement box. The click handler sends each button to either
 * the code request or the registration request. The code request uses its own inline callback to
 * lock, restore or count down the code button. Registration passes this activity as the callback
 * and expects a LoginResponse, so `onSuccess` completes it. The `request` field is the state the
 * two steps share: `onRegBtn` sets it and `onSuccess` reads its password.
 */
package com.sollelix.www.honglonglong.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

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
import com.sollelix.www.honglonglong.common.HLLConstant;
import com.sollelix.www.honglonglong.request.RegisterRequest;
import com.sollelix.www.honglonglong.request.SMSCodeRequest;
import com.sollelix.www.honglonglong.response.LoginResponse;
import com.sollelix.www.honglonglong.response.SimpleResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register_layout)
public class ActivityRegister extends NetWrapperActivity {

    @ViewInject(R.id.reg_edit_phone)
    private EditText mPhone;

    @ViewInject(R.id.reg_btn_code)
    private Button mBtnCode;

    @ViewInject(R.id.reg_edit_code)
    private EditText mVsCode;

    @ViewInject(R.id.reg_edit_pwd)
    private EditText mPwd;

    @ViewInject(R.id.reg_edit_invite)
    private EditText mInviteCode;

    @ViewInject(R.id.rb_reg_rule)
    private CheckBox mCbRegRule;

    private String TAG = "ActivityRegister";
    /**
     * Set by each registration attempt and kept after sending, so `onSuccess` can read the
     * password that was submitted.
     */
    RegisterRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * xUtils binds clicks on these three views to this one method, and it dispatches on the view
     * id.
     */
    @Event(value = {R.id.reg_btn_code, R.id.reg_btn_reg, R.id.txt_user_deal}, type = View.OnClickListener.class)
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg_btn_code:
                onVsCode();
                break;
            case R.id.reg_btn_reg:
                onRegBtn();
                break;
            case R.id.txt_user_deal:
                Constant.gotoWebView(this, HLLConstant.URL_REGISTER,"用户注册协议");
                break;
            default:
                break;
        }
    }

    private void onVsCode() {
        String phone = mPhone.getText().toString();
        // An invalid number returns before the button is touched, so the user can retry at once.
        if (!StringExt.isMobileNO(phone)) {
            ToastHelper.show(this, "非法的手机号");
            return;
        }
        // The button is disabled before sending so that repeated taps cannot fire duplicate SMS
        // requests while one is pending.
        mBtnCode.setEnabled(false);
        mBtnCode.setText("正在发送");
        SMSCodeRequest request = new SMSCodeRequest(SMSCodeRequest.CodeType.TYPE_REGISTER);
        request.setPhone(phone);
        HttpUtil.httpGet(request, new NetworkCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                SimpleResponse response = new SimpleResponse();
                try {
                    response.parsorData(new JSONObject(result));
                    // When the server rejects the request, the button is re-enabled and
                    // relabelled, and the method returns before the countdown starts.
                    if (!response.isSuccess()) {
                        ToastHelper.show(ActivityRegister.this, response.message);
                        mBtnCode.setEnabled(true);
                        mBtnCode.setText("获取验证码");
                        return;
                    }
                    ToastHelper.show(ActivityRegister.this, "验证码发送成功。");
                } catch (JSONException e) {
                    // A parse failure is only printed, and execution still continues to the
                    // countdown below.
                    e.printStackTrace();
                }

                CountDownButtonHelper help = new CountDownButtonHelper(mBtnCode, "", 60, 1);
                // The finish listener only resets the label text.
                help.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
                    @Override
                    public void finish() {
                        mBtnCode.setText("获取验证码");
                    }
                });
                help.start();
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

    private void onRegBtn() {
        String phone = mPhone.getText().toString();
        String code = mVsCode.getText().toString();
        String pwd = mPwd.getText().toString();
        // The checks run in order: phone, code, password, agreement. The first failing check shows
        // its toast and stops the method. The invite code is not validated and may be empty.
        if (!StringExt.isMobileNO(phone)) {
            ToastHelper.show(this, "非法的手机号");
            return;
        }

        if (StringExt.isNullOrEmpty(code)) {
            ToastHelper.show(this, "验证码不能为空");
            return;
        }

        if (StringExt.isNullOrEmpty(pwd)) {
            ToastHelper.show(this, "密码不能为空");
            return;
        }

        if (!mCbRegRule.isChecked()) {
            ToastHelper.show(this, "请您阅读并选择同意《用户注册协议》");
            return;
        }

        request = new RegisterRequest();
        request.setPhone(phone);
        request.setPwd(pwd);
        request.code = code;
        String inviteStr = mInviteCode.getText().toString();
        request.invite_code = inviteStr;
        // The reply comes back to this activity's `onSuccess`, parsed as a LoginResponse.
        showLoadingDlg();
        HttpUtil.httpGet(request, this, LoginResponse.class);
    }

    @Override
    public boolean onSuccess(ResponseBase response) {
        if (!super.onSuccess(response)) {
            return false;
        }
        if (response instanceof LoginResponse) {
            LoginResponse res = (LoginResponse)response;
            Constant.userInfo.encodePwd = request.pwd;
            Constant.userInfo.updateNewUserInfo(res.bodyInfo);
            setResult(RESULT_OK);
            finish();
        }
        return true;
    }
}
