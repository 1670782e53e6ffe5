package com.sollelix.www.honglonglong.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baimi.comlib.LogExt;
import com.sollelix.www.honglonglong.MainApplication;
import com.sollelix.www.honglonglong.Manifest;
import com.sollelix.www.honglonglong.common.JPushConstant;

import cn.jpush.android.api.JPushInterface;

/**
 * Takes custom messages and notifications from the push service. While a screen of the app is in
 * front they are handed on to it as JPushConstant.ACTION_BUNDLE_MSG, carrying the alert text and
 * the extra JSON under the push service's own keys.
 */
public class PushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "PushMessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        if (bundle == null || action == null) {
            return;
        }
        String alert;
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            // a custom message has no alert; its text is the message itself
            alert = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            alert = bundle.getString(JPushInterface.EXTRA_ALERT);
        } else {
            return;
        }
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        LogExt.e(TAG, action + " alert: " + alert + " extra: " + extra);

        // When no screen is in front the notification bar shows the push; nothing to forward.
        if (!MainApplication.isApplicationRunning()) {
            return;
        }
        Intent msg = new Intent(JPushConstant.ACTION_BUNDLE_MSG);
        msg.setPackage(context.getPackageName());
        msg.putExtra(JPushInterface.EXTRA_ALERT, alert == null ? "" : alert);
        msg.putExtra(JPushInterface.EXTRA_EXTRA, extra == null ? "" : extra);
        context.sendBroadcast(msg, Manifest.permission.JPUSH_MESSAGE);
    }
}
