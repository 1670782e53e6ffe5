/*
 * Unauthenticated request for an SMS code. A CodeType passed to the constructor sets the type
 * field, and the phone is stored in getBase64 form.
 */
package com.sollelix.www.honglonglong.request;

import java.util.Map;

public class SMSCodeRequest extends HLLRequest {

    public String phone;
    public String type = "01";

    public SMSCodeRequest(CodeType codeType) {
        // Maps each CodeType to a two-digit code. CHANGE_PHONE maps to 04 and PAY_PWD to 03, which
        // is not declaration order. A null codeType keeps the default 01.
        if (codeType == CodeType.TYPE_REGISTER) {
            type = "01";
        } else if (codeType == CodeType.TYPE_FOUND_PWD) {
            type = "02";
        } else if (codeType == CodeType.TYPE_CHANGE_PHONE) {
            type = "04";
        } else if (codeType == CodeType.TYPE_PAY_PWD) {
            type = "03";
        } else if (codeType == CodeType.TYPE_BIND_WECHAT) {
            type = "05";
        }
    }

    public void setPhone(String phone) {
        this.phone = getBase64(phone);
    }

    @Override
    protected String getSignPre() {
        // The stored getBase64 form of the phone; it stays null until setPhone runs.
        return phone;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public String getPath() {
        return "sms/vcode";
    }


    public enum CodeType {
        TYPE_REGISTER,//注册
        TYPE_FOUND_PWD,//忘记密码
        TYPE_CHANGE_PHONE,//更换手机号
        TYPE_PAY_PWD,//设置支付密码
        TYPE_BIND_WECHAT//绑定微信号
    }
}
