/*
 * Unbinds WeChat through weixin/unbind; it extends HLLAuthRequest with an empty signature prefix
 * and no fields of its own.
 */
package com.sollelix.www.honglonglong.request.personal;

import com.sollelix.www.honglonglong.request.HLLAuthRequest;

/**
 * 微信解绑
 */
public class WeChatUnbindRequest extends HLLAuthRequest {

    @Override
    protected String getSignPre() {
        return "";
    }

    public String getPath() {
        return "weixin/unbind";
    }
}
