/*
 * Binds WeChat to a phone number at weixin/bind, sending the phone, a code and an openid, with
 * getHeaders returning null.
 */
package com.sollelix.www.honglonglong.request.personal;

import com.sollelix.www.honglonglong.request.HLLRequest;

import java.util.Map;

/**
 * 微信绑定
 */
public class WeChatBindRequest extends HLLRequest {

    public String phone;
    public String code;
    public String openid;

    @Override
    protected String getSignPre() {
        return "";
    }

    /**
     * Stores the phone as encoded by the inherited getBase64; writing the public field directly
     * skips the encoding.
     */
    public void setPhone(String phone) {
        this.phone = getBase64(phone);
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    public String getPath() {
        return "weixin/bind";
    }
}
