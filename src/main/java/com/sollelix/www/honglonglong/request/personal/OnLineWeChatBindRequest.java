/*
 * Binds WeChat for a user already inside the app by sending weixin_code to weixin/online_bind with
 * an empty signature prefix.
 */
package com.sollelix.www.honglonglong.request.personal;

import com.sollelix.www.honglonglong.request.HLLAuthRequest;

/**
 * 进入APP后的微信绑定
 */
public class OnLineWeChatBindRequest extends HLLAuthRequest {

    public String weixin_code;

    @Override
    protected String getSignPre() {
        return "";
    }

    public String getPath() {
        return "weixin/online_bind";
    }
}
