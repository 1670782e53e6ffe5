/*
 * Lets the signed-in user set a new six-character payment password, confirmed by an SMS code. The
 * code button asks the server to text a code to the phone stored in Constant.userInfo and then
 * holds itself behind a countdown. The confirm view in the title bar checks both password fields
 * and the code locally before posting the reset. The reply to that post comes back through
 * onSuccess, which closes the screen with RESULT_OK. Constant.userInfo must be filled before this
 * activity starts, since onCreate and the code request both read it.
 */
package com.sollelix.www.honglonglong.ui.wallet;

import android.os.Bundle;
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
import com.sollelix.www.honglonglong.request.ResetPayPwdRequest;
import com.sollelix.www.honglonglong.request.SMSCodeRequest;
import com.sollelix.www.honglonglong.response.SimpleResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_modify_paypwd)
public class ActivityModifyPayPwd extends NetWrapperActivity {
    private static final String TAG = "ActivityModifyPayPwd";

    @ViewInject(R.id.paypwd_phone_info)
    private TextView mPhoneInfo;

    @ViewInject(R.id.paypwd_first_pwd)
    private EditText mFirstPwd;

    @ViewInject(R.id.paypwd_second_pwd)
    private EditText mSecondPwd;

    @ViewInject(R.id.paypwd_vcode_btn)
    private Button mBtnCode;

    @ViewInject(R.id.paypwd_v_code)
    private EditText mVCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the masked phone is shown here, while the full number from getPhone is what the
        // code request sends.
        mPhoneInfo.setText("手机号: "+ Constant.userInfo.getMaskPhone());
    }

    @Event(R.id.paypwd_vcode_btn)
    private void onCodeBtnClick(View sender)
    {
        String phone = Constant.userInfo.getPhone();
        // The button is disabled before the request so repeated taps cannot send several codes;
        // the failure paths below set it back to enabled with its original label.
        mBtnCode.setEnabled(false);
        mBtnCode.setText("正在发送");

        final SMSCodeRequest request = new SMSCodeRequest(SMSCodeRequest.CodeType.TYPE_PAY_PWD);
        request.setPhone(phone);

        HttpUtil.httpGet(request, new NetworkCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                SimpleResponse response = new SimpleResponse();
                try {
                    response.parsorData(new JSONObject(result));
                    // When the server marks the reply as failed, its message is shown and the
                    // button is restored at once, with no countdown.
                    if (!response.isSuccess()) {
                        ToastHelper.show(ActivityModifyPayPwd.this, response.message);
                        mBtnCode.setEnabled(true);
                        mBtnCode.setText("获取验证码");
                        return;
                    } else {
                        ToastHelper.show(ActivityModifyPayPwd.this, "验证码发送成功。");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The helper takes over the still-disabled button, and the finish listener below
                // only resets its label text.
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
                // A network error gives the button back right away so the user can retry.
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

    @Event(R.id.title_tv_right)
    private void onConfirmBtn(View sender) {
        String pwd1 = mFirstPwd.getText().toString().trim();
        String pwd2 = mSecondPwd.getText().toString().trim();

        if (StringExt.isNullOrEmpty(pwd1)) {
            ToastHelper.show(this, "支付密码不能为空");
            return;
        }

        // Only the length is checked, after trimming: "12345" is rejected, while any six
        // characters pass here.
        if (pwd1.length() != 6) {
            ToastHelper.show(this, "支付密码必须为6位");
            return;
        }

        // Both fields are compared after trimming, so surrounding spaces in the second field do
        // not cause a mismatch.
        if (!pwd1.equals(pwd2)) {
            ToastHelper.show(this, "2次密码不一致");
            return;
        }

        String vcode = mVCode.getText().toString().trim();
        if (StringExt.isNullOrEmpty(vcode)) {
            ToastHelper.show(this, "验证码不能为空");
            return;
        }

        // The code must be exactly four characters, and its content is left to the server.
        if (vcode.length() != 4) {
            ToastHelper.show(this, "验证码长度必须为4位");
            return;
        }

        ResetPayPwdRequest req = new ResetPayPwdRequest();
        req.setPay_pwd(pwd1);
        req.code = vcode;
        // This activity is passed as the callback, so the parsed SimpleResponse arrives in
        // onSuccess below.
        HttpUtil.httpPost(req, this, SimpleResponse.class);

    }

    @Override
    public boolean onSuccess(ResponseBase response) {
        // The base class decides first whether the reply counts as a success, and a false from it
        // leaves the screen open.
        if (!super.onSuccess(response))
            return false;

        // A SimpleResponse here can only come from the reset post, because the code request is
        // handled in its own anonymous callback.
        if (response instanceof SimpleResponse) {
            hideInputMethod();
            setResult(RESULT_OK);
            finish();
        }

        return true;
    }
}
