// Stand-in for com.baimi.comlib's LogExt (the maker's library is not available): android.util.Log with null-safe messages.
package com.baimi.comlib;

import android.util.Log;

public class LogExt {
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
