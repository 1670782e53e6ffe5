/*
 * Unauthenticated password reset; the setters pass the phone and the password through getBase64.
 */
package com.sollelix.www.honglonglong.request;

import java.util.Map;

public class ResetPwdRequest extends HLLRequest {
    public String vcode;
    public String phone;
    public String pwd;

    public void setPhone(String phone) {
        this.phone = getBase64(phone);
    }

    public void setPwd(String pwd) {
        this.pwd = getBase64(pwd);
    }

    @Override
    protected String getSignPre() {
        // Only the verification code forms the sign prefix; the phone is not part of it.
        return vcode;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public String getPath() {
        return "user/pwd";
    }
}
