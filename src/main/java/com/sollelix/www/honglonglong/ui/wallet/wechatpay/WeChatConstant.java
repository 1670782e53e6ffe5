package com.sollelix.www.honglonglong.ui.wallet.wechatpay;

/**
 * State shared with the WeChat callback activity (wxapi): the last auth code WeChat returned, and
 * whether the pending auth is to bind WeChat to the logged-in account rather than to log in.
 */
public class WeChatConstant {
    public static String LOGIN_CODE = "";
    public static boolean BINDING = false;
}
