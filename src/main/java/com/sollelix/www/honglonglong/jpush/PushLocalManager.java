package com.sollelix.www.honglonglong.jpush;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.baimi.comlib.LogExt;
import com.sollelix.www.honglonglong.MainApplication;
import com.sollelix.www.honglonglong.common.Constant;
import com.sollelix.www.honglonglong.common.JPushConstant;

import cn.jpush.android.api.JPushInterface;

/**
 * Ties the push service to the app: binds the logged-in user as the alias (which also
 * registers the push id with the server) and reports the screens' resume / pause to it.
 */
public class PushLocalManager {
    private static final String TAG = "PushLocalManager";

    /**
     * Called after a login. Without a logged-in user there is no alias, so nothing is sent.
     */
    public static void registerPushService() {
        MainApplication app = MainApplication.getInstance();
        if (app == null) {
            return;
        }
        Context context = app.getApplicationContext();
        if (!Constant.isValidLogin()) {
            LogExt.e(TAG, "no login user, push alias not set");
            return;
        }
        JPushConstant.setAlias(context, Constant.getUserId());
    }

    public static void onResume(Activity activity) {
        JPushInterface.onResume(activity);
    }

    public static void onPause(Activity activity) {
        JPushInterface.onPause(activity);
    }

    /**
     * The OS version sent with every request, e.g. "Android 9".
     */
    public static String getOSVersionInfo() {
        return "Android " + Build.VERSION.RELEASE;
    }
}
