/*
 * Unauthenticated sign-up; the setters store the phone and the password in their getBase64 form.
 */
package com.sollelix.www.honglonglong.request;

import java.util.Map;

/**
 * 注册
 */
public class RegisterRequest extends HLLRequest {
    public String phone;
    public String code;
    public String pwd;
    public String invite_code;
    public String nick;

    public void setPhone(String phone) {
        this.phone = getBase64(phone);
    }

    public void setPwd(String pwd) {
        this.pwd = getBase64(pwd);
    }

    @Override
    protected String getSignPre() {
        // Joins the stored phone form and the code, so setPhone must run first; with both unset,
        // the result is the text nullnull.
        return phone + code;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public String getPath() {
        return "user/register";
    }
}
