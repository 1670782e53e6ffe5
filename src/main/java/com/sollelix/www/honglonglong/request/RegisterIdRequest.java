/*
 * Authenticated upload of a push id; push_type stays "0" unless a caller changes it.
 */
package com.sollelix.www.honglonglong.request;

/**
 * 上传注册ID
 */
public class RegisterIdRequest extends HLLAuthRequest {
    public String pushid;
    public String push_type = "0";

    @Override
    public String getPath() {
        return "push/register";
    }
}
