/*
 * Authenticated machine-manager request sent to manager/auth, with an apply-or-save flag.
 */
package com.sollelix.www.honglonglong.request;

/**
 * 机手认证相关接口
 */
public class MachineManagerAuthRequest extends HLLAuthRequest {
    public String phone;
    public int confirm = 0;//0 申请 1保存

    public void setPhone(String phone) {
        // Keeps the getBase64 form of the phone, not the raw number.
        this.phone = getBase64(phone);
    }

    @Override
    public String getPath() {
        return "manager/auth";
    }
}
