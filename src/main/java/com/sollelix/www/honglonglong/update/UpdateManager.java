/*
 * Checks the server for a newer app version, turns the reply into one of three outcomes (already
 * latest, recommended, forced) reported through IUpdateInterface, and can then download and
 * install the new APK. isUpdate starts the request; onSuccess stores the reply in mUpdateInfo,
 * which showNoticeDialog, the handler and the download dialog all read, so those must follow a
 * successful check. Confirming the notice dialog posts DOWNLOAD_REQURIE, which shows a progress
 * dialog and starts a background thread. That thread writes the fields progress and cancelUpdate
 * shared with the UI, and posts DOWNLOAD for progress and DOWNLOAD_FINISH to install.
 */
package com.sollelix.www.honglonglong.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.baimi.comlib.FormatCallBack;
import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.LocalSettingHelper;
import com.baimi.comlib.LogExt;
import com.baimi.comlib.ResponseBase;
import com.baimi.comlib.android.widget.AlertDialog;
import com.sollelix.www.honglonglong.MainApplication;
import com.sollelix.www.honglonglong.R;
import com.sollelix.www.honglonglong.datamodel.UpdateInfo;
import com.sollelix.www.honglonglong.request.UpdateCheckRequest;
import com.sollelix.www.honglonglong.response.UpdateInfoResponse;
import com.sollelix.www.honglonglong.ui.dialog.DialogForUpdateInfo;
import com.sollelix.www.honglonglong.ui.dialog.DialogForUpgradeProgressInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager implements FormatCallBack {

    /**
     * Holds the result of the last successful check and stays null until onSuccess has run.
     */
    private UpdateInfo mUpdateInfo;
    private IUpdateInterface mUpdateHandler;
    private Activity mContext;

    /* 下载包安装路径 */
    private String mSavePath;
    /* 记录进度条数量 */
    private int progress;
    /* 是否取消更新 */
    private boolean cancelUpdate = false;

    private static final int DOWNLOAD_REQURIE = 0;
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
    private final String APK_NAME = "honglonglong_apk.apk";

    /**
     * Preference key under which the version the user chose to skip is stored.
     */
    private final static String UPDATE_MANAGER_NEVER_MINDER_VERSION_KEY = "update.version.key";

    private AlertDialog alertDlg;
    private DialogForUpgradeProgressInfo mDownloadDialog = null;
    DialogForUpdateInfo updateDlg = null;

    /**
     * This Handler is built without a looper, so it is bound to the looper of the thread that
     * constructs UpdateManager. The download thread's messages are handled there, so dialog
     * updates and the install run on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case DOWNLOAD_REQURIE:
                    // mIsForce was set by showNoticeDialog before this message could be posted.
                    showDownloadDialog(mUpdateInfo.url, mIsForce);
                    break;
                case DOWNLOAD:
                    // progress is written by the download thread just before each DOWNLOAD
                    // message, so the value shown is the latest one at handling time.
                    setDownloadPercent(progress);
                    break;
                case DOWNLOAD_FINISH:
                    installApk();
                    break;
                default:
                    break;
            }
        }
    };

    public UpdateManager(Activity context, IUpdateInterface updateHandler) {
        super();
        mContext = context;
        mUpdateHandler = updateHandler;
    }

    /**
     * The field is static, so every instance shares it. It holds the skipped version loaded for an
     * automatic check.
     */
    private static String never_minder_version = "";

    private boolean mIsForce = false;
    private boolean showNormal = false;

    private boolean mNeverMind = false;

    /**
     * With normal true the check was started by the user, and a recommended update is shown even
     * if that version was skipped. The answer arrives asynchronously in onSuccess or onError,
     * because this object is the callback.
     */
    public void isUpdate(boolean normal) {
        showNormal = normal;
        if (!normal) {
            never_minder_version = LocalSettingHelper.getStringSharePreferValue(UPDATE_MANAGER_NEVER_MINDER_VERSION_KEY, "");
        } else {
            never_minder_version = "";
        }

        HttpUtil.httpGet(new UpdateCheckRequest(), UpdateManager.this, UpdateInfoResponse.class);
    }

    /**
     * isforce also decides what declining does: a forced update exits the process, while a
     * recommended one may record a skip and reports a cancel.
     */
    public void showNoticeDialog(final boolean isforce, boolean cancancel) {
        mIsForce = isforce;

        // Only one notice dialog is kept, so an open one is dismissed before it is replaced.
        if((updateDlg != null) && updateDlg.isShowing()) {
            updateDlg.dismiss();
            updateDlg = null;
        }

        updateDlg = new DialogForUpdateInfo(mContext, new DialogForUpdateInfo.IOnUpadateAction() {
            @Override
            public void onClick(int operation, boolean checked) {
                // 1 表示用户确认更新
                if (operation == 1) {
                    mHandler.sendEmptyMessage(DOWNLOAD_REQURIE);
                } else {
                    if (isforce) {
                        // Declining a forced update ends the process, so the app cannot go on
                        // running the old version.
                        System.exit(0);
                    } else {
                        // checked is the dialog's check-box state. When it is set, this version is
                        // stored, and later automatic checks (normal false) treat it as already
                        // latest.
                        mNeverMind = checked;
                        LogExt.e("UpdateManager", mNeverMind + " " + mUpdateInfo.ver);
                        if (mNeverMind) {
                            writeCurrentVersionToLocal(mUpdateInfo.ver);
                        }
                        mUpdateHandler.onDownloadCancel(false);
                    }
                }
            }
        }, isforce, cancancel, mUpdateInfo.len, mUpdateInfo.getShow_ver(), mUpdateInfo.info);

        updateDlg.show();
    }

    private void writeCurrentVersionToLocal(String version) {
        LocalSettingHelper.setStringSharePreferValue(UPDATE_MANAGER_NEVER_MINDER_VERSION_KEY,
                version);
    }

    private void setDownloadPercent(int percent) {
        if (mDownloadDialog != null) {
            mDownloadDialog.setNewPercent(percent);
        }
    }

    /**
     * Shows the progress dialog, then starts the download. Cancelling sets cancelUpdate, which the
     * download loop checks after each chunk, and a forced cancel exits the process.
     */
    private void showDownloadDialog(String url, final boolean isForce) {
        mDownloadDialog = new DialogForUpgradeProgressInfo(mContext, mUpdateInfo.getShow_ver(),
                mUpdateInfo.getLen(), isForce,
                new DialogForUpgradeProgressInfo.IOnUpgradeProgressInfo() {
                    @Override
                    public void onCancel() {
                        cancelUpdate = true;
                        if (isForce) {
                            System.exit(0);
                        } else {
                            mUpdateHandler.onDownloadCancel(false);
                        }
                    }
                });
        mDownloadDialog.show();
        downloadApk(url);
    }

    /**
     * Holds the link for one download; download() starts a new Thread each time it is called.
     */
    private class downloadApkThread {

        public downloadApkThread(String target) {
            link = target;
        }

        String link;

        downloadApkThread thread;

        private void download() {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        // Reset at the start of the thread so that an earlier cancel does not stop
                        // this transfer.
                        cancelUpdate = false;
                        // 判断SD卡是否存在，并且是否具有读写权限
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            String sdPath = mContext.getExternalCacheDir() + File.separator;
                            // The file ends up at the external cache directory's "download" folder
                            // plus APK_NAME. installApk rebuilds the same path from mSavePath and
                            // APK_NAME, so the two must agree.
                            mSavePath = sdPath + "download";
                            URL url = new URL(link);

                            // 创建连接

                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                            conn.connect();
                            // 获取文件大小
                            int length = conn.getContentLength();
                            // 创建输入流
                            InputStream is = conn.getInputStream();

                            File file = new File(mSavePath);
                            // 判断文件目录是否存在
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            File apkFile = new File(mSavePath, APK_NAME);

                            // Any earlier file is removed so that the file holds only this
                            // transfer.
                            if (apkFile.exists()) {
                                apkFile.delete();
                            }

                            apkFile.createNewFile();

                            FileOutputStream fos = new FileOutputStream(apkFile, false);
                            int count = 0;
                            // 缓存
                            byte buf[] = new byte[1024];
                            // 写入到文件中

                            do {
                                int numread = is.read(buf);
                                // The percent is count divided by the content length times 100;
                                // for example 512 of 2048 bytes gives 25.
                                count += numread;

                                // 计算进度条位置
                                progress = (int) (((float) count / length) * 100);

                                mHandler.sendEmptyMessage(DOWNLOAD);

                                // A non-positive read is treated as the end of the transfer: the
                                // finish message is posted and the loop exits.
                                if (numread > 0) {
                                    fos.write(buf, 0, numread);

                                } else {// 下载完成
                                    mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                                    break;
                                }

                            } while (!cancelUpdate);// 点击取消就停止下载.
                            // The loop ends either at completion or on cancel; a cancel leaves a
                            // partial file and posts no install.
                            fos.close();
                            is.close();
                        }
                    } catch (Exception e) {
                        // Any exception, whether from the URL, the connection or file writes, is
                        // reported as download_error. The dialog is still dismissed afterwards.
                        mUpdateHandler.onError(mContext.getString(R.string.download_error));
                    }
                    // 取消下载对话框显示
                    mDownloadDialog.dismiss();
                }
            };

            thread.start();

        }
    }

    /**
     * Posting to the main looper defers the thread's creation to the main queue; the transfer
     * itself still runs on the new background thread.
     */
    private void downloadApk(final String link) {

        Handler handler;
        handler = new Handler(mContext.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                downloadApkThread thread;
                thread = new downloadApkThread(link);
                thread.download();
            }
        });
    }

    @Override
    public boolean onSuccess(ResponseBase responseBase) {

        // A null or failed response is reported as a server error.
        if (responseBase == null || !responseBase.isSuccess()) {
            mUpdateHandler.onError(mContext.getString(R.string.common_server_error));
            return false;
        }

        LogExt.e("UpdateManager", responseBase.message);

        UpdateInfoResponse updateResponse = (UpdateInfoResponse) responseBase;
        mUpdateInfo = updateResponse.mBodyInfo;
        // Status 1 means latest. Status 2 means recommended, unless the check is automatic and the
        // server version equals the stored skipped one. Status 3 means forced, and any other value
        // counts as latest. Example: status 2 and ver equal to the skipped version with showNormal
        // false leads to onAlreadyLatest.
        if (mUpdateInfo.status != 1) {
            if (mUpdateInfo.status == 2
                    && (showNormal || !never_minder_version.equals(mUpdateInfo.ver))) {
                // 如果手动点击历史版本 则需要显示
                // 如果提示时点击No 则不提示当前版本
                mUpdateHandler.onRecommendUpdate();
            } else if (mUpdateInfo.status == 3) {
                mUpdateHandler.onForceUpdate();
            } else {
                mUpdateHandler.onAlreadyLatest();
            }
        } else {
            mUpdateHandler.onAlreadyLatest();
        }

        return true;
    }

    @Override
    public void onError(Throwable throwable, boolean isOnCallback) {
        // Request failures get the same server-error text as a failed response.
        mUpdateHandler.onError(mContext.getString(R.string.common_server_error));
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onFinished() {
    }

    /**
     * 安装APK文件
     */

    private void installApk() {

        // From API 26, installing needs the unknown-sources permission. Without it, a dialog
        // offers the settings screen and this call returns without installing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean haveInstallPermission;
            //兼容android8.0
            haveInstallPermission = mContext.getPackageManager().canRequestPackageInstalls();
            if (!haveInstallPermission) {

                //弹框提示用户手动打开
                alertDlg = new AlertDialog(mContext).builder();
                alertDlg.setTitle("没有权限")
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .setPositiveButton("去设置", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //此方法需要API>=26才能使用
                                startInstallPermissionSettingActivity();
                            }
                        }).setMsg("安装应用需要打开未知来源权限，请去设置中开启权限")
                        .show();
                return;
            }
        }

        File apkFile = new File(mSavePath, APK_NAME);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 24 a file URI cannot be handed to another app, so a FileProvider content URI
        // with a read grant is used. The authority string must match the app's provider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {   //判断安卓的版本和N
            //如果在Android7.0以上,使用FileProvider获取Uri
            Uri apkUri = FileProvider.getUriForFile(mContext, "com.sollelix.www.honglonglong.fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
        // After the installer is launched, the app exits through MainApplication.
        MainApplication.getInstance().AppExit();
    }

    /**
     * 打开允许安装未知来源应用的设置界面
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        // Opens the unknown-sources settings for this package only; the result comes back to this
        // activity's onActivityResult with the given request code.
        Uri packageURI = Uri.parse("package:" + mContext.getPackageName());
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        //此为设置完成后返回到获取界面
        mContext.startActivityForResult(intent, 10086);
    }
}
