/*
 * Carries one deduction entry for a machine enrollment: an action code choosing the fee type, the
 * machine id, a description, an image with its thumbnail, and a msg string, each a public field
 * with a getter and setter.
 */
package com.sollelix.www.honglonglong.datamodel;

public class TfcdInfo {
    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int action; //扣款类型（0-进场费；1-打卡、退卡费用补贴；2-退场费）
    public String machineid; //工机的报名id
    public String description; //扣款说明
    public String jxzj; //扣款机械图片
    public String jxzj_thumb;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * msg is a plain field declared among the accessors; nothing in this class fills it from the
     * other fields.
     */
    public String msg;
    public String getMachineid() {
        return machineid;
    }

    public void setMachineid(String machineid) {
        this.machineid = machineid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getJxzj() {
        return jxzj;
    }

    public void setJxzj(String jxzj) {
        this.jxzj = jxzj;
    }

    public String getJxzj_thumb() {
        return jxzj_thumb;
    }

    public void setJxzj_thumb(String jxzj_thumb) {
        this.jxzj_thumb = jxzj_thumb;
    }
}
