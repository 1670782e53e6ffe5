/*
 * Submits a start-work application for orderid, with a type, to work/work.
 */
package com.sollelix.www.honglonglong.request;

/**
 * 开工申请
 */
public class WorkInRequest extends HLLAuthRequest {

    public String orderid;
    public String type;

    public String getPath() {
        return "work/work";
    }
}
