/*
 * Requests info for one machine at machine/info; its signature prefix joins getUserId() and
 * machineid, so user id 12 and machine id 34 give 1234.
 */
package com.sollelix.www.honglonglong.request;

/**
 * 通过机主查看某一机器信息
 */
public class SingleMachineRequest extends HLLAuthRequest {
    public String machineid;

    public String getPath() {
        return "machine/info";
    }

    @Override
    protected String getSignPre() {
        return getUserId() + machineid;
    }
}
