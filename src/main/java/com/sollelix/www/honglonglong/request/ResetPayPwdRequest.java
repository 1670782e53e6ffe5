/*
 * Authenticated pay-password reset that uses a verification code.
 */
package com.sollelix.www.honglonglong.request;

/**
 * 重置支付密码
 */
public class ResetPayPwdRequest extends HLLAuthRequest {
    public String code;
    public String pay_pwd;

    public void setPay_pwd(String pay_pwd) {
        // Stores the getBase64 form of the new pay password.
        this.pay_pwd = getBase64(pay_pwd);
    }

    @Override
    public String getPath() {
        return "wallet/setpaypwd";
    }
}
