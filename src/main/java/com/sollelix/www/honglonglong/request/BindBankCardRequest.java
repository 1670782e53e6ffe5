/*
 * Authenticated card-binding request; the setters pass the card number and the phone through
 * getBase64 before storing them.
 */
package com.sollelix.www.honglonglong.request;

/**
 * 绑定银行卡
 */
public class BindBankCardRequest extends HLLAuthRequest {
    public String user_name;//持卡人
    public String num;//卡号
    public String type = "1";
    public String address;//银行
    public String phone;


    public void setNum(String num) {
        this.num = getBase64(num);
    }

    public void setPhone(String phone) {
        this.phone = getBase64(phone);
    }

    @Override
    protected String getSignPre() {
        // Uses the stored getBase64 form of num, so setNum must run first; if num is unset, Java
        // string joining yields the text null followed by the user id.
        return num + getUserId();
    }

    @Override
    public String getPath() {
        return "cerditcard/bindcard";
    }
}
