/*
 * Logs in with a WeChat code at weixin/wx_login. It extends the plain HLLRequest, with an empty
 * signature prefix and getHeaders returning null.
 */
package com.sollelix.www.honglonglong.request.personal;

import com.sollelix.www.honglonglong.request.HLLRequest;

import java.util.Map;

/**
 * 微信登录
 */
public class WeChatLoginRequest extends HLLRequest {

    public String weixin_code;

    @Override
    protected String getSignPre() {
        return "";
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    public String getPath() {
        return "weixin/wx_login";
    }
}
