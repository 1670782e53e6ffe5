/*
 * Authenticated query that sends need_id to machine/idle.
 */
package com.sollelix.www.honglonglong.request;

/**
 * 查询机器是否空闲
 */
public class IdleMachineRequest extends HLLAuthRequest {
    public String need_id;

    @Override
    public String getPath() {
        return "machine/idle";
    }
}
