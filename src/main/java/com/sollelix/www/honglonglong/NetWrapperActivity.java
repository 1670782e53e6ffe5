/*
 * Base activity that every screen extends for shared behaviour. onCreate pushes the activity onto
 * MainApplication's stack, fixes the orientation, makes the status bar translucent, injects views
 * and registers a receiver for push broadcasts. onDestroy unregisters the receiver and removes the
 * activity from the stack. It implements FormatCallBack, so subclasses can pass themselves to
 * HttpUtil; error, cancel and finish callbacks hide the loading dialog, and onSuccess handles
 * failed and expired-token results. A push whose extra JSON carries an auth-type "number" asks the
 * user to refresh auth info; on success it replaces the user info and restarts ActivityMain. It
 * also provides permission, status-bar, login and coloured-text helpers.
 */
package com.sollelix.www.honglonglong;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.baimi.comlib.FormatCallBack;
import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.LogExt;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.StatusBarUtil;
import com.baimi.comlib.StringExt;
import com.baimi.comlib.SystemUtil;
import com.baimi.comlib.ToastHelper;
import com.baimi.comlib.android.widget.AlertDialog;
import com.sollelix.www.honglonglong.common.Constant;
import com.sollelix.www.honglonglong.common.JPushConstant;
import com.sollelix.www.honglonglong.common.LoadingDialog;
import com.sollelix.www.honglonglong.jpush.PushLocalManager;
import com.sollelix.www.honglonglong.request.AuthInfoRequest;
import com.sollelix.www.honglonglong.response.AuthInfoResponse;
import com.sollelix.www.honglonglong.ui.ActivityMain;
import com.sollelix.www.honglonglong.ui.personal.ActivityLogin;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class NetWrapperActivity extends AppCompatActivity implements FormatCallBack {

    /**
     * Created lazily by showLoadingDlg and set back to null by hideLoadingDlg, so each show after
     * a hide builds a new dialog.
     */
    private LoadingDialog mLoadingDlg = null;
    protected String promptString = "";

    /**
     * Read by MainApplication.isApplicationRunning for the top activity.
     */
    public boolean isForeground = false;

    /**
     * Read in onCreate, so a subclass must set it before calling super.onCreate for a different
     * orientation to apply.
     */
    protected int screen_status = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * Request code used when opening the app details settings screen in showSettingdlg.
     */
    protected static final int REQUEST_PERMISSION_SETTING = 1000;
    protected static final int REQUEST_PERMISSION_CAMERA=1001;
    protected static final int REQUEST_PERMISSION_LOCATION=1002;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity on the shared stack; onDestroy undoes it through
        // finishActivity(this).
        MainApplication.getInstance().addActivity(this);

        setRequestedOrientation(screen_status);
        // The translucent status flag is added here for every API level; on 19 and above
        // setTranslucentStatus sets the same bit again.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // 设置状态栏透明
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }

        StatusBarUtil.StatusBarLightMode(this);
        // xUtils view injection binds this activity's annotated fields and handlers, so it must
        // run after the subclass's layout is known to xUtils.
        x.view().inject(this);
        hideInputMethod();

        // Replaces the receiver from the field initializer. Registering with the JPUSH_MESSAGE
        // permission means only senders holding that permission can deliver the broadcast.
        receiver = new JPushBroadcaseReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.honglonglong.bundle.msg");
        registerReceiver(receiver, filter, Manifest.permission.JPUSH_MESSAGE, null);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the receiver never outlives the activity.
        unregisterReceiver(receiver);
        super.onDestroy();
        // Removes this activity from the application stack; finish() is called again on an
        // already-destroyed activity.
        MainApplication.getInstance().finishActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Done on every start so a layout with a status_bar_height_view always gets the current
        // height.
        updateStatusBarHeight();

        // Only layouts that contain main_back_btn get the click handler; others are left alone.
        View headbar_back_btn = findViewById(R.id.main_back_btn);
        if (null != headbar_back_btn) {
            headbar_back_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    onBackButtonPress();
                }
            });
        }
    }

    /**
     * 子类有其他处理可以实现实现此子类。
     */
    protected void onBackButtonPress() {
        // A subclass that returns true from onBackKeyDown consumes the press, and the activity
        // stays open.
        if (!onBackKeyDown()) {
            hideInputMethod();
            finish();
        }
    }

    protected void updateStatusBarHeight() {
        View statusBarView = findViewById(R.id.status_bar_height_view);
        if (statusBarView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
        // Below API 19 the status bar is not translucent, so the spacer view gets zero height.
        if (Build.VERSION.SDK_INT >= 19) {
            lp.height = getStatusBarHeight(NetWrapperActivity.this);
        } else {
            lp.height = 0;
        }
        statusBarView.setLayoutParams(lp);
    }

    public int getStatusBarHeight(Context context) {

        int statusHeight = 0;

        try {
            // Reads the internal status_bar_height dimension id by reflection; any failure is
            // caught and the method returns 0.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object instance = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(instance).toString());

            statusHeight = context.getResources().getDimensionPixelSize(height);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusHeight;
    }

    // 设置状态栏透明
    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only the translucent-status bit and leaves the other window flags
        // unchanged.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 显示登入页面提示框.
     *
     * @param msgTips 提示内容。
     */
    protected void showLoginDialog(String msgTips){
        new AlertDialog(this).builder()
                .setPositiveButton("去登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoActivityLogin();
                    }
                })
                .setNegativeButton("知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setTitle("提示")
                .setMsg(msgTips)
                .show();
    }

    /**
     * 转入登入页面.
     */
    protected void gotoActivityLogin(){
        Intent intent = new Intent(NetWrapperActivity.this,
                ActivityLogin.class);
        // Started for a result with REQUEST_LOGIN_CODE, so subclasses can react to a completed
        // login in onActivityResult.
        startActivityForResult(intent, Constant.REQUEST_LOGIN_CODE);
    }

    /**
     * 成功回调事件 .
     *
     * @param result 结果。
     */
    @Override
    public boolean onSuccess(ResponseBase result) {
        // Returns true only for RESULT_SUCCESS. An expired token shows a toast and opens login;
        // any other code toasts the server message. Callers go on only when this is true.
        if (result.result == Constant.RESULT_SUCCESS){
            // 成功。
            return true;
        } else if (result.result == Constant.TOKEN_EXPIRE_RESULT){
            // 登录信息已过期。
            ToastHelper.show(this,"登录信息已过期，请重新登录");
            gotoActivityLogin();
            return false;
        } else {
            // 提示消息。
            ToastHelper.show(this,result.message);
            return false;
        }
    }

    /**
     * 错误回调事件.
     *
     * @param ex        错误内容。
     * @param callError 回调信息。
     */
    @Override
    public void onError(Throwable ex, boolean callError) {
        // callError separates a failure inside the callback handling from a network failure, and
        // each shows its own toast.
        hideLoadingDlg();
        if (callError){
            ToastHelper.show(this,"回调处理错误。");
        } else {
            ToastHelper.show(this,"网络异常。");
        }
    }

    /**
     * 取消回调事件.
     */
    @Override
    public void onCancelled() {
        hideLoadingDlg();
    }

    /**
     * 最终回调事件.
     */
    @Override
    public void onFinished() {
        hideLoadingDlg();
    }

    public void showLoadingDlg(String message) {
        // A new dialog starts with the default text, but the message passed in is applied straight
        // after, so the caller's text is what shows.
        if (mLoadingDlg == null) {
            mLoadingDlg = new LoadingDialog(this, "正在加载...");
            mLoadingDlg.setCanceledOnTouchOutside(false);
        }
        mLoadingDlg.setMessage(message);
        // A dialog already on screen only gets its message updated and is not shown twice.
        if (mLoadingDlg.isShowing()) {
            return;
        }
        mLoadingDlg.show();
    }

    public void showLoadingDlg() {
        showLoadingDlg("正在加载...");
    }

    public void hideLoadingDlg() {
        if (mLoadingDlg == null)
            return;
        if (mLoadingDlg.isShowing()) {
            mLoadingDlg.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next showLoadingDlg always creates
        // a fresh dialog.
        mLoadingDlg = null;
    }

    protected void hideInputMethod() {
        View view = getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (view == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed only when the subclass hook returns true; otherwise normal
            // handling, such as finishing, goes ahead.
            if (onBackKeyDown()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Default lets back finish the activity; subclasses override it to intercept.
     */
    protected boolean onBackKeyDown() {
        return false;
    }

    /**
     * 用于子类实现对于NeedDetail消息的处理。
     *
     * @param detailParam
     */
    protected void gotoNeedDetailPage(String detailParam) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Analytics and push tracking follow the resume/pause cycle together with the foreground
        // flag.
        isForeground = true;
        PushLocalManager.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        isForeground = false;
        PushLocalManager.onPause(this);
    }

    /**
     * The initializer builds one receiver that onCreate replaces before registering it.
     */
    JPushBroadcaseReceiver receiver = new JPushBroadcaseReceiver();

    private class JPushBroadcaseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogExt.e("JPushBroadcaseReceiver", "onReceived ");
            try {
                // Only the action registered in onCreate is handled; a bundle-less intent is
                // ignored, and any exception is caught and printed.
                if (intent.getAction().equals("com.honglonglong.bundle.msg")) {
                    Bundle bundle = intent.getExtras();
                    if (null == bundle) {
                        return;
                    }
                    handleJPushBundle(bundle);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void handleJPushBundle(Bundle pushBundle) {
        if (pushBundle == null) {
            return;
        }
        String extra = "";
        String alert = "";
        // Only the JPush extra and alert keys are read; other keys are ignored, and a missing key
        // leaves its value empty.
        for (String key : pushBundle.keySet()) {
            if (key.equals("cn.jpush.android.EXTRA")) {
                extra = pushBundle.getString("cn.jpush.android.EXTRA");
            } else if (key.equals("cn.jpush.android.ALERT")) {
                alert = pushBundle
                        .getString("cn.jpush.android.ALERT");
            }
        }
        // The alert is shown even when there is no extra payload to act on.
        if (!StringExt.isNullOrEmpty(alert)) {
            ToastHelper.show(this, alert);
        }
        if (StringExt.isNullOrEmpty(extra)) {
            return;
        }
        LogExt.e("JPush Extra", extra);
        LogExt.e("JPush Alert", alert);
        try {
            JSONObject extraJsonObject = new JSONObject(extra);
            // Extra JSON without a "number" field is ignored; malformed JSON ends in the
            // JSONException catch.
            if (!extraJsonObject.has("number")) {
                return;
            }
            String number = extraJsonObject.getString("number");

            // Only numbers that JPushConstant classifies as auth types trigger the update prompt.
            if (JPushConstant.isJPushAuthType(number)) {
                updateAuthInfo(extraJsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 实际进行AuthInfo的更新。
     */
    protected void doAuthInfoUpdate() {
        AuthInfoRequest authInfoRequest = new AuthInfoRequest();
        showLoadingDlg();
        // Uses its own callback rather than this activity. onSuccess toasts a failed result;
        // errors and cancel do nothing; onFinished hides the loading dialog shown just before.
        HttpUtil.httpPost(authInfoRequest, new FormatCallBack() {
            @Override
            public boolean onSuccess(ResponseBase result) {
                if (!result.isSuccess()){
                    ToastHelper.show(NetWrapperActivity.this, result.message);
                    return false;
                }
                if (result instanceof AuthInfoResponse) {
                    AuthInfoResponse authInfoResponse = (AuthInfoResponse) result;
                    // New user info replaces the old. This activity then finishes and ActivityMain
                    // is started with CLEAR_TOP, so a running ActivityMain comes to the front with
                    // the activities above it cleared.
                    Constant.userInfo.updateNewUserInfo(authInfoResponse.bodyInfo);
                    finish();
                    Intent intent = new Intent(NetWrapperActivity.this, ActivityMain.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                return true;
            }

            @Override
            public void onError(Throwable ex, boolean callError) {
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onFinished() {
                hideLoadingDlg();
            }

        }, AuthInfoResponse.class);
    }

    protected void updateAuthInfo(JSONObject jsonObject) {
        AlertDialog alertDialog = new AlertDialog(this);
        alertDialog.builder();
        // Nothing is requested unless the user taps the update button; cancel only closes the
        // dialog.
        alertDialog.setMsg("您的认证状态有变化,需要更新吗?").setTitle("提示").setPositiveButton("更新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAuthInfoUpdate();
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * 获取一个变色的SpannableString.
     *
     * @param totalStr
     * @param childStr
     * @return
     */
    protected SpannableString getSpannableString(final String totalStr,
                                                 final String childStr) {
        SpannableString spannableString = new SpannableString(totalStr);
        // Colours only the first occurrence. For totalStr "abcde" and childStr "cd", start is 2
        // and end is 4, so characters 2 and 3 get the colour; if childStr is absent the text is
        // returned uncoloured.
        int start = totalStr.indexOf(childStr);
        if (start < 0)
            return spannableString;
        // 创建一个 ForegroundColorSpan 对象，并且设置它的颜色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                getResources().getColor(R.color.sandybrown));
        int end = start + childStr.length();
        spannableString.setSpan(colorSpan, start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 检测权限
     *
     * @param permission  要检测的权限
     * @param warningMsg  权限被禁用时提示用户信息
     * @param requestCode 发起请求的Code
     * @return 权限是否开启
     */
    @TargetApi(23)
    public boolean selfCheckPermission(String permission, String warningMsg, int requestCode) {
        // Status 1 requests the permission and returns false; 2 shows the warning dialog and
        // returns false; any other value counts as granted and returns true.
        int permResponse = SystemUtil.getPermissionStatus(this, permission);
        if (permResponse == 1) {
            // 未拒绝，还没决定
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            return false;
        }

        if (permResponse == 2) {
            showWarningDialog(warningMsg);
            return false;
        }
        return true;
    }

    private void showWarningDialog(String warningMsg) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("权限被拒绝").setMessage(warningMsg).setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showSettingdlg();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showSettingdlg() {
        // Opens this app's system details screen, built from the package name, with
        // REQUEST_PERMISSION_SETTING as the result code.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
    }
}
