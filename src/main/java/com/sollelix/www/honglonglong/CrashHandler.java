package com.sollelix.www.honglonglong;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.baimi.comlib.LogExt;

/**
 * Default uncaught-exception handler: logs the crash with the device info, then hands it on to
 * the handler that was installed before (which ends the process as usual).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init must not chain the handler to itself.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            String pkg = mContext != null ? mContext.getPackageName() : "";
            LogExt.e(TAG, "crash in thread " + thread.getName() + " (" + pkg + ", " + Build.MODEL
                    + ", Android " + Build.VERSION.RELEASE + ")\n" + Log.getStackTraceString(ex));
        } catch (Throwable ignored) {
            // logging must never hide the original crash
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
