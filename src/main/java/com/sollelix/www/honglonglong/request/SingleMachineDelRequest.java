/*
 * Authenticated machine deletion; the sign prefix joins the user id and machineid, so machineid
 * must be set first.
 */
package com.sollelix.www.honglonglong.request;

/**
 * 删除机器
 */
public class SingleMachineDelRequest extends HLLAuthRequest {
    public String machineid;
    @Override
    protected String getSignPre() {
        return getUserId() + machineid;
    }

    @Override
    public String getPath() {
        return "machine/del";
    }
}
