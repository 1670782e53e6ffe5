/*
 * Runs the sign-in screen. It offers phone number plus SMS code or company account plus password
 * on one layout, and a third path through WeChat authorization. The login clicks check input and
 * post a request with the activity itself as callback. onSuccess saves the mode and name so init
 * can restore them, updates Constant.userInfo and finishes with RESULT_OK. WeChat login takes two
 * steps: the click sends an SDK auth request and sets startForLogin, then onResume posts
 * WeChatConstant.LOGIN_CODE. Which of the two layouts is visible decides the mode in doLogin and
 * onSuccess.
 */
package com.sollelix.www.honglonglong.ui.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.LocalSettingHelper;
import com.baimi.comlib.LogExt;
import com.baimi.comlib.NetworkCallBack;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.StringExt;
import com.baimi.comlib.ToastHelper;
import com.baimi.comlib.android.CountDownButtonHelper;
import com.baimi.comlib.android.widget.ClearEditText;
import com.sollelix.www.honglonglong.CommonDataHelper;
import com.sollelix.www.honglonglong.LocationHelper;
import com.sollelix.www.honglonglong.MainApplication;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.common.Constant;
import com.sollelix.www.honglonglong.common.HLLConstant;
import com.sollelix.www.honglonglong.jpush.PushLocalManager;
import com.sollelix.www.honglonglong.request.LoginRequest;
import com.sollelix.www.honglonglong.request.SMSCodeRequest;
import com.sollelix.www.honglonglong.request.personal.WeChatLoginRequest;
import com.sollelix.www.honglonglong.request.v41.NewLoginRequest;
import com.sollelix.www.honglonglong.response.LoginResponse;
import com.sollelix.www.honglonglong.response.SimpleResponse;
import com.sollelix.www.honglonglong.response.personal.WeiXinLoginResponse;
import com.sollelix.www.honglonglong.ui.ActivityMain;
import com.sollelix.www.honglonglong.ui.map.ActivityMapPointSelection;
import com.sollelix.www.honglonglong.ui.wallet.wechatpay.WeChatConstant;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_login_layout)
public class ActivityLogin extends NetWrapperActivity {

    @ViewInject(R.id.test_layout)
    private LinearLayout mTestLayout;
    @ViewInject(R.id.input_user_name)
    private EditText mUserName;
    @ViewInject(R.id.paypwd_vcode_btn)
    private Button mBtnCode;
    @ViewInject(R.id.user_v_code)
    private EditText mVCode;
    @ViewInject(R.id.rb_reg_rule)
    private CheckBox mRegRule;
    @ViewInject(R.id.edit_service_url)
    private EditText mUrlEdit;

    @ViewInject(R.id.login_switch_btn)
    private Button mTypeSwitchBtn;
    @ViewInject(R.id.enter_login_layout)
    private View mEnterLoginLayout;
    @ViewInject(R.id.phone_login_layout)
    private View mPhoneLoginLayout;
    @ViewInject(R.id.input_enter_user_name)
    private ClearEditText mEnterName;
    @ViewInject(R.id.user_ent_pwd)
    private ClearEditText mEnterPwd;
    @ViewInject(R.id.login_layout_wechat)
    private Button mWeChatBtn;


    /**
     * Both codes end in the same onActivityResult branch, which does not tell them apart: any
     * RESULT_OK that is not a location pick closes this screen once a user id exists.
     */
    private static final int REQUEST_REGISTER_CODE = 1001;
    private static final int REQUEST_FORGOT_CODE = 1002;

    private static final String TAG = "ActivityLogin";
    /**
     * Holds 1 after a company-account login and 0 after a phone login; init reads -1 as "nothing
     * saved".
     */
    private static final String KEY_LOGIN_TYPE = TAG + ".userinfo.login_type";
    /**
     * Holds the company account name or the phone number typed at the last successful non-WeChat
     * login.
     */
    private static final String KEY_LOGIN_NAME = TAG + ".userinfo.login_name";
    /**
     * 微信登录后 是否需要进入登录页面判断
     */
    boolean startForLogin = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields and binds the @Event methods, so it must run before init,
        // which reads those fields.
        x.view().inject(this);
        init();
        // The test panel for server URL and simulated location starts empty and hidden.
        mUrlEdit.setText("");
        mTestLayout.setVisibility(View.GONE);
    }

    /**
     * Restores the last login mode. For example, a saved type 1 with name "abc" shows the company
     * layout, hides the WeChat button and fills "abc". Type 0 only fills the phone field and
     * leaves the layouts as inflated.
     */
    private void init() {
        int oldType = LocalSettingHelper.getIntSharePreferValue(KEY_LOGIN_TYPE, -1);
        // Without a saved type or a saved name nothing is restored.
        if (oldType == -1) return;
        String oldName = LocalSettingHelper.getStringSharePreferValue(KEY_LOGIN_NAME, "");
        if (StringExt.isNullOrEmpty(oldName)) return;
        if (oldType == 1) {
            mEnterLoginLayout.setVisibility(View.VISIBLE);
            mPhoneLoginLayout.setVisibility(View.GONE);
            mTypeSwitchBtn.setText("切换为手机号码登录");
            mWeChatBtn.setVisibility(View.INVISIBLE);
            mEnterName.setText(oldName);
        } else {
            mUserName.setText(oldName);
        }
    }

    @Event({R.id.login_layout_login, R.id.txt_forgot_pwd, R.id.txt_no_account, R.id.login_switch_btn})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_layout_login: {
                doLogin();
            }
            break;
            case R.id.txt_forgot_pwd: {
                Intent intent = new Intent(ActivityLogin.this, ActivityFindPassword.class);
                intent.putExtra(ActivityFindPassword.ISFORCHANGE_PWD, false);
                intent.putExtra(ActivityFindPassword.PAGE_TITLE, "忘记密码");
                startActivityForResult(intent, REQUEST_FORGOT_CODE);
            }
            break;
            //去注册
            case R.id.txt_no_account: {
                Intent intent = new Intent(ActivityLogin.this, ActivityRegister.class);
                startActivityForResult(intent, REQUEST_REGISTER_CODE);
            }
            break;
            case R.id.login_switch_btn: {
                // Flips between the two modes. The WeChat button is shown only in phone mode;
                // INVISIBLE keeps its space in the layout.
                if (mEnterLoginLayout.getVisibility() == View.VISIBLE) {
                    mEnterLoginLayout.setVisibility(View.GONE);
                    mPhoneLoginLayout.setVisibility(View.VISIBLE);
                    mTypeSwitchBtn.setText("切换为企业账号登录");
                    mWeChatBtn.setVisibility(View.VISIBLE);
                } else {
                    mEnterLoginLayout.setVisibility(View.VISIBLE);
                    mPhoneLoginLayout.setVisibility(View.GONE);
                    mTypeSwitchBtn.setText("切换为手机号码登录");
                    mWeChatBtn.setVisibility(View.INVISIBLE);
                }
            }
            break;
        }
    }

    private void doLogin() {
        // The agreement checkbox gates both modes; onWeChatLoginClick repeats the same check.
        if (!mRegRule.isChecked()) {
            ToastHelper.show(this, "请先同意用户注册协议");
            return;
        }
        // The visible layout decides which request is built; onSuccess reads visibility again to
        // record the mode.
        if (mPhoneLoginLayout.getVisibility() == View.VISIBLE) {
            String phone = mUserName.getText().toString().trim();
            String vCode = mVCode.getText().toString().trim();
            if (StringExt.isNullOrEmpty(phone)) {
                ToastHelper.show(ActivityLogin.this, "手机号码不能为空");
                return;
            } else if (!StringExt.isMobileNO(phone)) {
                ToastHelper.show(ActivityLogin.this, "非法的手机号");
                return;
            } else if (StringExt.isNullOrEmpty(vCode)) {
                ToastHelper.show(ActivityLogin.this, "验证码不能为空");
                return;
            }
            // Phone and code are trimmed before the checks and before sending; the reply arrives
            // in onSuccess as a LoginResponse.
            LoginRequest request = new LoginRequest();
            request.setPhone(phone);
            request.code = vCode;
            showLoadingDlg();
            HttpUtil.httpPost(request, this, LoginResponse.class);
        } else {
            namePwdLogin();
        }
    }

    private void namePwdLogin() {
        // Unlike the phone path these values are not trimmed, so surrounding spaces are sent as
        // typed.
        String username = mEnterName.getText().toString();
        String pwd = mEnterPwd.getText().toString();
        if (StringExt.isNullOrEmpty(username)) {
            ToastHelper.show(this, "请输入企业账号");
            return;
        } else if (StringExt.isNullOrEmpty(pwd)) {
            ToastHelper.show(this, "请输入账号密码");
            return;
        }
        NewLoginRequest request = new NewLoginRequest();
        request.username = username;
        request.pwd = pwd;
        showLoadingDlg();
        HttpUtil.httpPost(request, this, LoginResponse.class);
    }


    @Override
    public boolean onSuccess(ResponseBase response) {
        // When the base class's onSuccess returns false, this returns false without touching the
        // UI or the stored login data.
        if (!super.onSuccess(response)) {
            return false;
        }
        LogExt.e(TAG, response.message);
        hideInputMethod();
        if (response instanceof LoginResponse) {
            LoginResponse loginResponse = (LoginResponse) response;
            // The mode is taken from the layout visible when the reply arrives, not from the
            // request that was sent.
            int logintype = 0;
            String loginName = "";
            if (mEnterLoginLayout.getVisibility() == View.VISIBLE) {
                loginName = mEnterName.getText().toString();
                logintype = 1;
            } else {
                loginName = mUserName.getText().toString();
            }
            // These two values are what init reads on the next launch.
            LocalSettingHelper.setStringSharePreferValue(KEY_LOGIN_NAME, loginName);
            LocalSettingHelper.setIntSharePreferValue(KEY_LOGIN_TYPE, logintype);
            Constant.userInfo.updateNewUserInfo(loginResponse.bodyInfo);
            // The result is set before finish so the caller receives it. The calls after finish
            // still run, because finish only schedules the teardown.
            setResult(RESULT_OK);
            finish();
            PushLocalManager.registerPushService();
            CommonDataHelper.getInstance().loadData();
        } else if (response instanceof WeiXinLoginResponse) {
            hideInputMethod();
            WeiXinLoginResponse loginResponse = (WeiXinLoginResponse) response;
            // A bind_status of "0" opens the phone-binding page with the openid and keeps this
            // screen open. Its result (request 102) returns through onActivityResult. Unlike the
            // phone and company paths, this branch saves no login type or name and does not call
            // loadData.
            if ("0".equals(loginResponse.bind_status)) {
                gotoBindPhonePage(loginResponse.openid);
            } else {
                Constant.userInfo.updateNewUserInfo(loginResponse.bodyInfo);
                setResult(RESULT_OK);
                finish();
                PushLocalManager.registerPushService();
            }
        }
        return true;
    }

    private void gotoBindPhonePage(String openId) {
        Intent intent = new Intent(this, ActivityBindPhone.class);
        intent.putExtra(ActivityBindPhone.CODE, openId);
        startActivityForResult(intent, 102);
    }

    @Event(R.id.paypwd_vcode_btn)
    private void onCodeBtnClick(View view) {
        String newPhone = mUserName.getText().toString().trim();
        if (StringExt.isNullOrEmpty(newPhone)) {
            ToastHelper.show(this, "手机号不能为空");
            return;
        } else if (!StringExt.isMobileNO(newPhone)) {
            ToastHelper.show(this, "非法的手机号");
            return;
        }
        // The button is disabled before sending so the code cannot be requested twice. It is
        // re-enabled only on a server refusal, an unreadable reply or a network error. After a
        // successful send, the countdown controls it.
        mBtnCode.setEnabled(false);
        mBtnCode.setText("正在发送");
        // The SMS request uses the register code type even though it is sent from the login
        // screen.
        SMSCodeRequest request = new SMSCodeRequest(SMSCodeRequest.CodeType.TYPE_REGISTER);
        request.setPhone(newPhone);

        // The reply comes back as a raw string and is parsed here into a SimpleResponse, not
        // through the activity's onSuccess.
        HttpUtil.httpGet(request, new NetworkCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                SimpleResponse response = new SimpleResponse();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    response.parsorData(jsonObject);
                    if (response.isSuccess()) {
                        mVCode.requestFocus();
                        ToastHelper.show(ActivityLogin.this, "验证码发送成功。");
                    } else {
                        ToastHelper.show(ActivityLogin.this, response.message);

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

                // Only reached after a successful send. The helper gets the button, an empty text,
                // 60 and 1, and its finish listener puts back the original label.
                CountDownButtonHelper mBtnHelper = new CountDownButtonHelper(mBtnCode, "", 60, 1);
                mBtnHelper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
                    @Override
                    public void finish() {
                        mBtnCode.setText("获取验证码");
                    }
                });
                mBtnHelper.start();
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

    @Override
    protected void onBackButtonPress() {
        // The result is set before super so that the finish in the default back handling carries
        // RESULT_CANCELED. ActivityMain is then started with CLEAR_TOP, which brings an existing
        // instance forward and removes activities above it.
        setResult(RESULT_CANCELED);
        super.onBackButtonPress();
        gotoMain();
    }

    @Override
    public void onBackPressed() {
        // Same order as onBackButtonPress: set the result, let the default handling run, then open
        // ActivityMain.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        gotoMain();
    }

    private void gotoMain() {
        Intent intent = new Intent(this, ActivityMain.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == ActivityMapPointSelection.LOCATION_REQUEST_CODE) {
                // Missing extras fall back to 0, so a result without coordinates sets the
                // simulated location to 0, 0.
                double lat = data.getDoubleExtra("ActivityMapPointSelection.lat", 0);
                double lng = data.getDoubleExtra("ActivityMapPointSelection.lng", 0);
                String adCode = data.getStringExtra("ActivityMapPointSelection.adcode");
                LocationHelper.getInstance().setEnumatorLocation(lat, lng, adCode);
                ToastHelper.show(this, "模拟地址设置成功");
            } else {
                // Covers register (1001), forgot password (1002) and phone binding (102). A
                // non-empty user id means the user signed in on that page, so this screen passes
                // RESULT_OK on and closes.
                if (!StringExt.isNullOrEmpty(Constant.getUserId())) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }

    @Event(R.id.test_confirm_btn)
    private void onConfirmClick(View view) {
        String url = mUrlEdit.getText().toString().trim();
        if (StringExt.isNullOrEmpty(url)) {
            ToastHelper.show(this, "请输入正确的url");
            return;
        } else if (!url.startsWith("http")) {
            ToastHelper.show(this, "请输入正确的url");
            return;
        }
        Constant.SERVICE_URI_BASE = url;
        ToastHelper.show(this, "设置服务器地址成功");

    }

    @Event(R.id.test_location_edit)
    private void onChangeLocationClick(View view) {
        Intent intent = new Intent(this, ActivityMapPointSelection.class);
        intent.putExtra("ActivityMapPointSelection.for_show", false);
        startActivityForResult(intent, ActivityMapPointSelection.LOCATION_REQUEST_CODE);
    }

    @Event(R.id.txt_agree_btn)
    private void onAgreeClick(View view) {
        Constant.gotoWebView(this, HLLConstant.URL_REGISTER, "用户注册协议");
    }

    @Event(R.id.login_layout_wechat)
    private void onWeChatLoginClick(View view) {
        if (!mRegRule.isChecked()) {
            ToastHelper.show(this, "请先同意用户注册协议");
            return;
        }
        // Clearing the code first means onResume cannot reuse a code left by an earlier attempt;
        // it proceeds only if something sets LOGIN_CODE after this point.
        WeChatConstant.LOGIN_CODE = "";
        SendAuth.Req req = new SendAuth.Req();
        // Fixed scope and state strings are sent with every authorization request.
        req.scope = "snsapi_userinfo";
        req.state = "hll_proj_wx_login";
        MainApplication.getInstance().getApi().sendReq(req);
        // Set after sendReq so the next onResume treats the return to this screen as the end of
        // the WeChat step.
        startForLogin = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the code is checked. If the user backs out of WeChat,
        // LOGIN_CODE stays "", nothing is posted, and later resumes do not retry.
        if (!startForLogin) return;
        startForLogin = false;
        if (StringExt.isNullOrEmpty(WeChatConstant.LOGIN_CODE)) return;
        // The code is exchanged at the server and the reply comes to onSuccess as a
        // WeiXinLoginResponse.
        WeChatLoginRequest request = new WeChatLoginRequest();
        request.weixin_code = WeChatConstant.LOGIN_CODE;
        showLoadingDlg();
        HttpUtil.httpPost(request, this, WeiXinLoginResponse.class);
    }
}
