// Stand-in for com.baimi.comlib's ToastHelper (the maker's library is not available): a short toast.
package com.baimi.comlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastHelper {
    public static void show(final Context context, final String msg) {
        if (context != null && msg != null) {
            // Callers also toast from worker threads; the toast is shown on the main thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        show(context, msg);
                    }
                });
                return;
            }
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
