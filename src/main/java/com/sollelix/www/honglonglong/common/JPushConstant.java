/*
 * Collects the push-message type and extra keys, broadcast action names and preference keys, and
 * binds this device to push delivery. setAlias first asks the JPush SDK to attach the alias with
 * no tags and logs the outcome asynchronously. Then, without waiting for that result, it reads the
 * registration ID and posts it to the server in a RegisterIdRequest. isJPushAuthType classifies
 * the number field of a push.
 */
package com.sollelix.www.honglonglong.common;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baimi.comlib.FormatCallBack;
import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.LogExt;
import com.baimi.comlib.ResponseBase;
import com.sollelix.www.honglonglong.request.RegisterIdRequest;
import com.sollelix.www.honglonglong.response.SimpleResponse;

import java.util.Set;

public class JPushConstant {
    /**
     * 账户是否被封禁
     */
    public static final String JPUSH_TYPE_AUTH = "auth";
    /**
     * 账户是否有新的工单
     */
    public static final String JPUSH_TYPE_NEED = "need";
    public static final String JPUSH_TYPE_WALLET = "wallet";

    public final static String PUSH_TYPE = "pushtype";
    public final static String PUSH_TYPE_KEY = "number";
    public final static String PUSH_KEY_NEEDID = "detailid";
    public final static String PUSH_KEY_AUTH = "auth";

    public final static String PUSH_ALERT = "com.honglonglong.pushalert";
    public final static String PUSH_EXTRA = "com.honglonglong.pushextra";


    public static final String ACTION_BUNDLE_MSG = "com.honglonglong.bundle.msg";
    public static final String ACTION_REBACKCOMPLETE = "com.honglonglong.rebackcomplete";


    private final static String TAG = "JPushConstant";

    public final static String SP_APP = "honglonglong";
    public final static String SP_KEY_SHOW_TOUTRTI = "show toutrti";

    public static void setAlias(Context context, String alias) {
        JPushInterface.setAliasAndTags(context,
                alias, null,
                new TagAliasCallback() {

                    @Override
                    public void gotResult(int code, String alias, Set<String> tags) {
                        LogExt.e(TAG, "result code: " + code);
                        // 0 is logged as success, 6002 is the code the log text treats as a
                        // timeout to retry after 60 seconds, and every other code is logged as a
                        // failure.
                        switch (code) {
                            case 0:
                                LogExt.d(TAG, "Set tag and alias success");
                                break;

                            case 6002:
                                LogExt.d(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
                                break;

                            default:
                                LogExt.d(TAG, "Failed with errorCode = " + code);
                                break;
                        }
                    }
                });

        // Read right after the alias call rather than inside its callback, so the alias result and
        // the server registration proceed independently.
        String registrationId = JPushInterface.getRegistrationID(context);
        LogExt.e(TAG, "RegistrationID: " + registrationId);


        //最后注册下推送id
        RegisterIdRequest request = new RegisterIdRequest();
        request.pushid = registrationId;
        HttpUtil.httpPost(request, new FormatCallBack() {
            @Override
            public boolean onSuccess(ResponseBase result) {
                // Only a non-null, successful response is logged; an unsuccessful one produces no
                // log here.
                if (result != null && result.isSuccess()) {
                    LogExt.e(TAG, "Register success");
                }

                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogExt.e(TAG, "Register error ");
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFinished() {
            }
        }, SimpleResponse.class);
    }


    /**
     * number must be non-null. Only "m1" and "m2" count as auth pushes.
     */
    public static boolean isJPushAuthType(String number) {
        return (number.equals("m1") || number.equals("m2"));
    }
}
