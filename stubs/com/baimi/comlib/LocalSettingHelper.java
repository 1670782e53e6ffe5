// Stand-in for com.baimi.comlib's LocalSettingHelper (the maker's library is not available): settings kept in
// SharedPreferences under the name given to setLocalSaveParam.
package com.baimi.comlib;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalSettingHelper {
    public static Context local_context;
    private static String saveName = "local_settings";

    public static void setLocalSaveParam(String name) {
        saveName = name;
    }

    private static SharedPreferences prefs() {
        return local_context.getSharedPreferences(saveName, Context.MODE_PRIVATE);
    }

    public static String getStringSharePreferValue(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void setStringSharePreferValue(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getIntSharePreferValue(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void setIntSharePreferValue(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static boolean getBooleanSharePreferValue(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void setBooleanIntSharePreferValue(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void removeLocalSettings(String[] keys) {
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
