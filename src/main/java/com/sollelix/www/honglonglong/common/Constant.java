/*
 * Holds the app's shared static state: service base addresses, result codes and the single
 * logged-in UserInfo, plus helpers that open a web page or a confirm-and-dial dialog. The URI
 * getters concatenate onto the mutable SERVICE_URI_BASE and SERVICE_URI_BASE_EX each time they are
 * called, so changing those fields redirects every later request. The web page helper hands its
 * title and address to SimpleWebViewActivity through that activity's two extra keys.
 */
package com.sollelix.www.honglonglong.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.baimi.comlib.StringExt;
import com.baimi.comlib.ToastHelper;
import com.baimi.comlib.android.widget.AlertDialog;
import com.sollelix.www.honglonglong.MainApplication;
import com.sollelix.www.honglonglong.datamodel.UserInfo;

/**
 * 常量和静态数据类，目前用来存储登录用户的信息
 */
public class Constant {

    /** 数据服务基地址 */
    public static String SERVICE_URI_BASE = "https://rest.service.example/v3";
    public static String SERVICE_URI_BASE_EX = "https://rest.service.example";
    /** 4.0版本的数据服务 */
    public static String SERVICE_V4_URI_BASE = "https://rest.service.example/api/v4.0/m";

    /**
     * Builds on getCommonServiceUri, so with the default base the result is SERVICE_URI_BASE
     * followed by "/hos/m/".
     */
    public static String getServiceUri() {
        return getCommonServiceUri() + "m/";
    }

    public static String getCommonServiceUri() {
        return SERVICE_URI_BASE + "/hos/";
    }

    public static String getV41ServiceUri() {
        return SERVICE_URI_BASE_EX + "/api/v4.1/m/";
    }

    /** 操作结果 为数值1成功 */
    public final static int RESULT_SUCCESS = 1;


    // 返回码为5时表示 token过期
    public final static int TOKEN_EXPIRE_RESULT = 5;

    /** 用户登录信息实体，目前包括 ： userid ，token */
    public static UserInfo userInfo = new UserInfo();

    /** 登录请求的请求代码*/
    public final static int REQUEST_LOGIN_CODE = 100;


    public static String getUserId() {
        return userInfo.getUserid();
    }

    public static String getUserToken() {
        // Gives an empty string rather than null when there is no user info object.
        if (userInfo == null) {
            return "";
        }

        return userInfo.t;
    }

    /**
     * 打开一个公共页面
     * @param activity
     * @param uri
     * @param title
     */
    public static void gotoWebView(Activity activity, String uri, String title) {
        Intent intent = new Intent(activity, SimpleWebViewActivity.class);
        intent.putExtra(SimpleWebViewActivity.TITLE_KEY, title);
        intent.putExtra(SimpleWebViewActivity.WEB_URI_KEY, uri);

        activity.startActivity(intent);
    }

    /**
     * 拨打电话的时候需要的权限检测
     * 这里使用的当前运行的activity的selfCheckPermission方法，因为有跳转到设置页功能
     * @param activity
     * @param phoneNumber
     */
    public static void dialTo(final Activity activity, final String phoneNumber) {
        // The dialog shows the number as its message, and the dial action runs only when the user
        // taps the positive button; the negative button just closes it.
        AlertDialog dialog = new AlertDialog(activity).builder();
        dialog.setPositiveButton("拨打", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When selfCheckPermission returns false no call is placed; 505 is the request
                // code handed to it. A SecurityException from starting ACTION_CALL gets its own
                // settings hint, and any other failure gets a generic toast.
                try {
                    //动态地检测权限
                    if (MainApplication.getInstance().currentActivity().selfCheckPermission(Manifest.permission.CALL_PHONE,
                            "需要拨打电话的权限", 505)) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                        activity.startActivity(intent);
                    }

                } catch (SecurityException e) {
                    ToastHelper.show(activity, "拨打电话的权限被禁止，请到设置里打开。");
                } catch (Exception e) {
                    ToastHelper.show(activity, "拨打电话失败");
                }
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).setCancelable(true).setMsg(phoneNumber).setTitle("确认拨打电话");

        dialog.show();
    }

    /**
     * A login counts as valid only when userInfo exists and its userid is neither null nor empty;
     * the token is not checked.
     */
    public static boolean isValidLogin() {
        return userInfo != null && !StringExt.isNullOrEmpty(userInfo.userid);

    }

}
