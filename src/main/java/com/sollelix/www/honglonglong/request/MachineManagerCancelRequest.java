/*
 * Field-less authenticated request; only the path manager/cancel is set.
 */
package com.sollelix.www.honglonglong.request;

/**
 * 撤销机手认证信息
 */
public class MachineManagerCancelRequest extends HLLAuthRequest {
    @Override
    public String getPath() {
        return "manager/cancel";
    }
}
