/*
 * Field-less authenticated request; the path manager/authinfo is its only override.
 */
package com.sollelix.www.honglonglong.request;

/**
 * 查看认证信息
 */
public class ManagerAuthInfoRequest extends HLLAuthRequest {
    @Override
    public String getPath() {
        return "manager/authinfo";
    }
}
