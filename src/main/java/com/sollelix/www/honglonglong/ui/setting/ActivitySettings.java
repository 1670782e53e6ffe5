/*
 * Drives the settings screen: most entries just open another screen, while logout and the version
 * check go through the network or an update helper. The logout button is shown only for a
 * logged-in user; tapping it asks for confirmation, then posts a LogoutRequest and clears the
 * local user in the request's onFinished before returning to the main screen. The version check
 * shows a loading dialog and hands off to a lazily created UpdateManager, which reports back
 * through the IUpdateInterface methods here, each of which hides the dialog.
 */
package com.sollelix.www.honglonglong.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baimi.comlib.FormatCallBack;
import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.SystemUtil;
import com.baimi.comlib.ToastHelper;
import com.baimi.comlib.android.widget.AlertDialog;
import com.sollelix.www.honglonglong.MainApplication;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.common.Constant;
import com.sollelix.www.honglonglong.request.LogoutRequest;
import com.sollelix.www.honglonglong.response.SimpleResponse;
import com.sollelix.www.honglonglong.ui.ActivityMain;
import com.sollelix.www.honglonglong.ui.credit.ActivityMyCreditPage;
import com.sollelix.www.honglonglong.ui.personal.ActivityFindPassword;
import com.sollelix.www.honglonglong.ui.wallet.ActivityModifyPayPwd;
import com.sollelix.www.honglonglong.update.IUpdateInterface;
import com.sollelix.www.honglonglong.update.UpdateManager;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置
 */
@ContentView(R.layout.activity_settings)
public class ActivitySettings extends NetWrapperActivity implements IUpdateInterface {
    /**
     * Request code that onActivityResult checks; only results carrying it are handled there.
     */
    private static final int REQUEST_LOGIN_CODE = 100;

    @ViewInject(R.id.btn_login_out)
    private Button mExitBtn;

    @ViewInject(R.id.tv_version)
    private TextView mVersionTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        if (Constant.isValidLogin()) {
            mExitBtn.setVisibility(View.VISIBLE);
        } else {
            mExitBtn.setVisibility(View.GONE);
        }
        mVersionTv.setText(SystemUtil.GetVersion(getApplicationContext()));
    }

    /**
     * 修改登录密码点击事件
     */
    @Event(R.id.setting_modify_pwd)
    private void onChangePwdClick(View view) {
        // Password change reuses the find-password screen, switched into change mode by the
        // ISFORCHANGE_PWD extra and titled through PAGE_TITLE.
        Intent intent = new Intent(this, ActivityFindPassword.class);
        intent.putExtra(ActivityFindPassword.ISFORCHANGE_PWD, true);
        intent.putExtra(ActivityFindPassword.PAGE_TITLE, "修改密码");
        startActivity(intent);
    }

    /**
     * 修改支付密码点击事件
     */
    @Event(R.id.setting_wallet_pwd)
    private void onChangePayPwdClick(View view) {
        startActivity(new Intent(this, ActivityModifyPayPwd.class));
    }

    /**
     * 关于我们点击事件
     */
    @Event(R.id.setting_about_us)
    private void onAboutUsClick(View view) {
        startActivity(new Intent(this, ActivityAboutUs.class));
    }

    /**
     * 意见反馈点击事件
     */
    @Event(R.id.setting_feed_back)
    private void onFeedBackClick(View view) {
        startActivity(new Intent(this, ActivityFeedBack.class));
    }

    /**
     * 预支额度点击事件
     */
    @Event(R.id.setting_pre_pay)
    private void onPrePayClick(View view) {
        startActivity(new Intent(this, ActivityMyCreditPage.class));
    }

    /**
     * 给我评分点击事件
     */
    @Event(R.id.setting_rating)
    private void onRatingClick(View view) {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 检测更新点击事件
     */
    @Event(R.id.setting_check_version)
    private void onVersionClick(View view) {
        checkNewVersion();
    }

    /**
     * 退出登录点击事件
     */
    @Event(R.id.btn_login_out)
    private void onLoginOutClick(View view) {
        // builder() is called before the setters; only the positive button goes on to log out, and
        // the negative button's handler does nothing.
        final AlertDialog dialog = new AlertDialog(this);
        dialog.builder();
        dialog.setTitle("提示")
                .setMsg("确认退出登录吗?")
                .setPositiveButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onLogout();
                    }
                })
                .setNegativeButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        return;
                    }
                }).show();
    }

    private void onLogout() {
        LogoutRequest request = new LogoutRequest();
        showLoadingDlg();
        // Local sign-out sits in onFinished rather than onSuccess, and the other callbacks are
        // empty, so the user is cleared and sent home from there.
        HttpUtil.httpPost(request, new FormatCallBack() {
            @Override
            public boolean onSuccess(ResponseBase responseBase) {
                return true;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFinished() {
                hideLoadingDlg();
                // User info is cleared before ActivityMain starts; CLEAR_TOP removes the
                // activities above an existing ActivityMain, this one included, so settings is not
                // left behind.
                Constant.userInfo.clearUserInfo();
                Intent intent = new Intent(ActivitySettings.this, ActivityMain.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }, SimpleResponse.class);
    }

    UpdateManager mUpdateManager;

    private void checkNewVersion() {
        // Created once and reused on later checks, with this activity as both context and
        // listener.
        if (mUpdateManager == null)
            mUpdateManager = new UpdateManager(this, this);
        showLoadingDlg();
        mUpdateManager.isUpdate(true);
    }

    @Override
    public void onAlreadyLatest() {
        hideLoadingDlg();
        ToastHelper.show(this, "已经是最新版本");
    }

    @Override
    public void onRecommendUpdate() {
        hideLoadingDlg();
        // Recommended and forced updates make the same notice dialog call here.
        mUpdateManager.showNoticeDialog(false, false);
    }

    @Override
    public void onForceUpdate() {
        hideLoadingDlg();
        mUpdateManager.showNoticeDialog(false, false);
    }

    @Override
    public void onDownloadCancel(boolean canceled) {
        hideLoadingDlg();
    }

    @Override
    public void onError(final String errorString) {
        // View.post queues the hide and the toast on the UI thread, so the error can be reported
        // from any thread.
        mVersionTv.post(new Runnable() {
            @Override
            public void run() {
                hideLoadingDlg();
                ToastHelper.show(ActivitySettings.this, errorString);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For the login request code, any result other than RESULT_OK exits the app through
        // MainApplication, and a successful login brings up ActivityMain with CLEAR_TOP; other
        // request codes are ignored.
        if (requestCode == REQUEST_LOGIN_CODE) {
            if (resultCode != RESULT_OK) {
                MainApplication.getInstance().AppExit();
            } else {
                Intent intent = new Intent(this, ActivityMain.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }
}
