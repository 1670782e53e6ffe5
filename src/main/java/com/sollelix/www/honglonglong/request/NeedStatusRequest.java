/*
 * Authenticated status lookup for the need named by needid.
 */
package com.sollelix.www.honglonglong.request;

/**
 * 查询需求状态
 */
public class NeedStatusRequest extends HLLAuthRequest {
    public String needid;

    @Override
    public String getPath() {
        return "need/needstatus";
    }
}
