// Stand-in for com.baimi.comlib's ToastHelper (the maker's library is not available): a short toast.
package com.baimi.comlib;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
    public static void show(Context context, String msg) {
        if (context != null && msg != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
