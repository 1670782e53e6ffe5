/*
 * Unauthenticated login using a phone number and a verification code.
 */
package com.sollelix.www.honglonglong.request;

import java.util.Map;

public class LoginRequest extends HLLRequest {
    public String phone;
    public String code;//验证码

    public void setPhone(String phone) {
        this.phone = getBase64(phone);
    }

    @Override
    protected String getSignPre() {
        // Returns the stored getBase64 form of the phone, so setPhone must be called first; until
        // then this is null.
        return phone;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public String getPath() {
        return "user/login";
    }

}
