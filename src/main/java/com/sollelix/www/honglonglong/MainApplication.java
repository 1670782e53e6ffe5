/*
 * Sets up process-wide services when the app process starts and fills RequestBase's static fields
 * (version, channel, device id, model, brand, OS version, screen density), which later requests
 * share. It also keeps a static stack of NetWrapperActivity instances. Each activity pushes itself
 * when created and is removed when finished, so the last element is the current screen. The device
 * id is worked out once and kept in local settings, so later launches read the stored value.
 * isApplicationRunning combines the singleton, the top of the stack and that activity's foreground
 * flag.
 */
package com.sollelix.www.honglonglong;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.baimi.comlib.AssetsDatabaseManager;
import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.LocalSettingHelper;
import com.baimi.comlib.LogExt;
import com.baimi.comlib.RequestBase;
import com.baimi.comlib.StringExt;
import com.baimi.comlib.SystemUtil;
import com.sollelix.www.honglonglong.common.MachineTypeHelper;
import com.sollelix.www.honglonglong.jpush.PushLocalManager;
import com.sollelix.www.honglonglong.machineinfo.MachineBrandHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Stack;
import java.util.UUID;

import org.xutils.x;

public class MainApplication extends Application {
    private static final String LOCAL_SETTING_SAVE_KEY = "com_baimi_honglonglong";
    private static MainApplication singleton = null;
    /**
     * Shared by every instance and static, so the order of pushes is the order activities were
     * created; lastElement is the most recent.
     */
    private static Stack<NetWrapperActivity> activityStack = new Stack<NetWrapperActivity>();// 存放打开的activity,如果需要关闭可以直接关闭并退栈
    private IWXAPI api;
    private static final String TAG="Main";
    public IWXAPI getApi(){
        return api;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The WeChat API object is created and registered here, so getApi returns null until
        // onCreate has run.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");

        // On API 24 and above, an empty builder installs a VM policy with no checks enabled,
        // replacing any policy set before it.
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        LocationHelper.init(getApplicationContext());
        CrashHandler.getInstance().init(getApplicationContext());
        // getInstance returns null until this assignment runs.
        singleton = this;
        // The context and save key must be set before getDid runs below, because getDid reads and
        // writes local settings.
        LocalSettingHelper.local_context = getApplicationContext();
        HttpUtil.UtilContext = getApplicationContext();
        LocalSettingHelper.setLocalSaveParam(LOCAL_SETTING_SAVE_KEY);
        AssetsDatabaseManager.initManager(this);
        x.Ext.init(this);
        x.Ext.setDebug(false);
        MachineTypeHelper.init(getApplicationContext());
        MachineBrandHelper.init(getApplicationContext());
        LogExt.e(TAG, "sha1:"+ MainApplication.sHA1(getApplicationContext()));
        RequestBase.ver = SystemUtil.GetVersion(getApplicationContext());
        RequestBase.channel = SystemUtil.getChannelCode(getApplicationContext());
        // getDid needs LocalSettingHelper ready, which is why it runs after the setup calls above.
        RequestBase.did = getDid();
        RequestBase.m = android.os.Build.MODEL;
        RequestBase.b = android.os.Build.BRAND;
        RequestBase.v = PushLocalManager.getOSVersionInfo();
        RequestBase.s =  getResources().getDisplayMetrics().density+"";
    }

    private static final String DID_ID = "MainApplication.did";

    /**
     * Returns the stored id if one exists; otherwise tries the telephony device id, then a
     * name-based UUID built from android_id, then a random UUID, and stores whichever it gets.
     */
    private String getDid() {
        String deviceId = LocalSettingHelper.getStringSharePreferValue(DID_ID, "");
        if (StringExt.isNullOrEmpty(deviceId)) {
            // android_id is only consulted when the telephony lookup went through
            boolean readAndroidId = false;
            try {
                TelephonyManager tm = (TelephonyManager) this
                        .getApplicationContext().getSystemService(
                                Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    ActivityCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE");
                    // If this throws, for example for lack of permission, the catch leaves
                    // readAndroidId false, so android_id is never tried and the random UUID is
                    // used.
                    deviceId =  tm.getDeviceId();
                    readAndroidId = true;
                }
            }catch (Exception e ) {

            }

            if (readAndroidId) {
                try {
                    if (StringExt.isNullOrEmpty(deviceId)) {
                        // 第一次取
                        String androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
                        // One fixed android_id value is excluded. A null android_id makes getBytes
                        // throw into the generic catch, which leaves deviceId empty.
                        if (!"9774d56d682e549c".equals(androidId)){
                            // 有可能有重的
                            deviceId =  UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
                        }
                    }
                }catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                } catch (Exception e) {

                }
            }
            // Reached when every earlier source gave nothing, so a fresh launch without a stored
            // id always ends with some non-empty value.
            if (StringExt.isNullOrEmpty(deviceId) ) {
                // 用随机
                deviceId = UUID.randomUUID().toString();
            }
            // Stored so the same id comes back on every later call and launch.
            LocalSettingHelper.setStringSharePreferValue(DID_ID, deviceId);
        }
        return deviceId;
    }
    /**
     * 获取应用签名
     */
    public static String sHA1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signing certificate is hashed.
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            // Each digest byte becomes two upper-case hex digits followed by ':'; byte 0x0A gives
            // "a", then "A", then padding makes "0A:". A 20-byte SHA-1 gives 60 characters, ending
            // in ':'.
            for (int i = 0; i < publicKey.length; i++) {
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            return hexString.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only after one of the two caught exceptions, so callers get null on failure.
        return null;
    }
    /**
     * 单例模式中获取唯一的MainApplication实例
     */
    public static MainApplication getInstance()
    {
        return singleton;
    }

    /**
     * 获取当前Activity栈中元素个数
     */
    public int activityCount() {
        return activityStack.size();
    }
    /**
     * 添加Activity到栈
     */
    public void addActivity(NetWrapperActivity activity) {
        activityStack.add(activity);
    }
    /**
     * 获取当前Activity（栈中最后一个压入的）
     */
    public NetWrapperActivity currentActivity() {
        // Returns null on an empty stack rather than throwing.
        if (activityStack.size() == 0)
            return null;
        return activityStack.lastElement();
    }
    /**
     * 结束当前Activity（栈中最后一个压入的）
     */
    public void finishActivity() {
        // Takes the most recently pushed activity and finishes it through the overload below.
        NetWrapperActivity activity = activityStack.lastElement();
        finishActivity(activity);
    }
    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // Removed before finish() so the stack no longer counts it.
            activityStack.remove(activity);
            activity.finish();
        }
    }
    /**
     * 结束指定类名的Activity
     */
    public void finishActivity(Class<?> cls) {
        // A copy is walked, because finishActivity removes from the stack.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }
    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        // Finishes every non-null entry in stack order, then clears the stack in one step.
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            if (activityStack.get(i) != null) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }
    /**
     * 退出应用程序
     */
    public void AppExit() {
        try {
            finishAllActivity();
            activityStack.clear();
        } catch (Exception e) {
        }
    }

    public static boolean isApplicationRunning() {
        MainApplication app = MainApplication.getInstance();
        if (app == null) {
            return false;
        }
        NetWrapperActivity activity = app.currentActivity();
        if (activity == null) {
            return false;
        }
        // isForeground is set true in onResume and false in onPause, so this is true only while
        // the top activity is resumed.
        return activity.isForeground;
    }

    @SuppressWarnings("deprecation")
    public String getCachePath() {
        File file = null;
        // Uses the external cache directory when external storage is mounted, otherwise the
        // internal cache directory, and creates it if it does not exist.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            file = this.getExternalCacheDir();
        } else {
            file = this.getCacheDir();
        }
        if (!file.exists())
            file.mkdirs();
        return file.getAbsolutePath();
    }
}
