/*
 * Binds a phone number to an account, using an SMS code and an id passed in the launching intent.
 * The user first requests a code. That step checks the number and locks the button, and a
 * countdown starts only on an accepted reply. The bind button then posts the phone, the code and
 * the id. The reply arrives in onSuccess, which stores the returned user info, reports RESULT_OK,
 * closes the screen and registers push.
 */
package com.sollelix.www.honglonglong.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.sollelix.www.honglonglong.jpush.PushLocalManager;
import com.sollelix.www.honglonglong.request.SMSCodeRequest;
import com.sollelix.www.honglonglong.request.personal.WeChatBindRequest;
import com.sollelix.www.honglonglong.response.LoginResponse;
import com.sollelix.www.honglonglong.response.SimpleResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_bind_phone_layout)
public class ActivityBindPhone extends NetWrapperActivity {

    private static String TAG = "ActivityBindPhone";
    /**
     * Intent extra key under which the caller passes the id stored in mOpenId.
     */
    public static String CODE = "ActivityBindPhone.code";
    @ViewInject(R.id.paypwd_vcode_btn) private Button mBtnCode;
    @ViewInject(R.id.input_user_name) private EditText mUserName;
    @ViewInject(R.id.user_v_code) private EditText mVCode;

    /**
     * Null when the launching intent lacks the extra; it is sent as it is in the bind request.
     */
    private String mOpenId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInitData();
    }

    private void onInitData()
    {
        Intent intent = getIntent();
        mOpenId = intent.getStringExtra(CODE);
    }

    @Event(R.id.paypwd_vcode_btn)
    private void onGetVsCodeClick(View v)
    {
        // Empty input is rejected before the format check, so each case gets its own toast.
        String phone = mUserName.getText().toString().trim();
        if(StringExt.isNullOrEmpty(phone))
        {
            ToastHelper.show(this, "手机号不能为空");
            return;
        }
        if(!StringExt.isMobileNO(phone))
        {
            ToastHelper.show(this , "非法的手机号");
            return;
        }
        // The button is disabled before the request so repeated taps cannot send twice. It is
        // re-enabled on a rejected or unreadable reply or a network error.
        mBtnCode.setEnabled(false);
        mBtnCode.setText("正在发送");
        // The code is requested with the binding type, and the bind request later sends the number
        // from the same field.
        SMSCodeRequest request = new SMSCodeRequest(SMSCodeRequest.CodeType.TYPE_BIND_WECHAT);
        request.setPhone(phone);
        HttpUtil.httpGet(request, new NetworkCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                SimpleResponse response = new SimpleResponse();
                try {
                    // A reply that is not valid JSON lands in the catch block and is handled like
                    // a rejection.
                    response.parsorData(new JSONObject(result));
                    if(response.isSuccess())
                    {
                        // Focus moves to the code field so the user can type the SMS code straight
                        // away.
                        mVCode.requestFocus();
                        ToastHelper.show(ActivityBindPhone.this, "验证码发送成功。");
                    }
                    else
                    {
                        ToastHelper.show(ActivityBindPhone.this , response.message);
                        mBtnCode.setEnabled(true);
                        mBtnCode.setText("获取验证码");
                        return;
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    mBtnCode.setEnabled(true);
                    mBtnCode.setText("获取验证码");
                    return;
                }

                // The countdown starts only after a reply that was accepted. Its finish listener
                // restores the button label.
                CountDownButtonHelper mTimerHelper = new CountDownButtonHelper(mBtnCode, "", 60, 1);
                mTimerHelper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
                    @Override
                    public void finish() {
                        mBtnCode.setText("获取验证码");
                    }
                });

                mTimerHelper.start();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure restores the button so another code can be requested, and no
                // countdown starts.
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

    @Event(R.id.bind_btn)
    private void onBindClick(View v)
    {
        // Only emptiness is checked here; the number format is validated only when a code is
        // requested.
        String mobile = mUserName.getText().toString();
        String vCode = mVCode.getText().toString();

        if(StringExt.isNullOrEmpty(mobile))
        {
            ToastHelper.show(this , "手机号码不能为空");
            return;
        }

        if(StringExt.isNullOrEmpty(vCode))
        {
            ToastHelper.show(this , "验证码不能为空");
            return;
        }

        WeChatBindRequest request = new WeChatBindRequest();
        request.code = vCode;
        request.openid = mOpenId;
        request.setPhone(mobile);
        showLoadingDlg();
        // The reply is parsed as LoginResponse and delivered to onSuccess below; the loading
        // dialog is shown first.
        HttpUtil.httpPost(request ,this, LoginResponse.class);
    }

    @Override
    public boolean onSuccess(ResponseBase response) {
        // When the base class rejects the response, false is passed back and nothing below runs.
        if(!super.onSuccess(response))
            return false;
        if(response instanceof LoginResponse)
        {
            hideInputMethod();
            LoginResponse resp = (LoginResponse)response;
            // The returned user info replaces the stored one before the result is set, so the
            // caller sees the bound account when it resumes.
            Constant.userInfo.updateNewUserInfo(resp.bodyInfo);
            setResult(RESULT_OK);
            finish();
            // finish only schedules closing, so push registration still runs after it, with the
            // updated user info.
            PushLocalManager.registerPushService();
        }
        return true;
    }
}
