/*
 * Authenticated request with no fields; only its path, user/authinfo, is set here.
 */
package com.sollelix.www.honglonglong.request;

/**
 * 用户信息
 */
public class AuthInfoRequest extends HLLAuthRequest {
    @Override
    public String getPath() {
        return "user/authinfo";
    }
}
