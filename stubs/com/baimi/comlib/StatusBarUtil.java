// Stand-in for com.baimi.comlib's StatusBarUtil (the maker's library is not available): dark status bar icons.
package com.baimi.comlib;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class StatusBarUtil {
    public static void StatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
