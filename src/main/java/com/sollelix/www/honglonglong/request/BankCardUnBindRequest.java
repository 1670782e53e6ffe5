/*
 * Authenticated card-unbind request whose only field holds the pay password.
 */
package com.sollelix.www.honglonglong.request;

/**
 * 解绑银行卡
 */
public class BankCardUnBindRequest extends HLLAuthRequest {
    public String pay_pwd;

    /**
     * Stores the getBase64 form of the password, not the raw text.
     */
    public void setPayPwd(String payPwd) {
        this.pay_pwd = getBase64(payPwd);
    }

    @Override
    public String getPath() {
        return "cerditcard/unbindcard";
    }
}
