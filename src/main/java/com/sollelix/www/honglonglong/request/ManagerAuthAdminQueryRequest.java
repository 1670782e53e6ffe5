/*
 * Field-less authenticated request that only sets the path manager/mmqauthinfo.
 */
package com.sollelix.www.honglonglong.request;

/**
 * 查询被管理者信息
 */
public class ManagerAuthAdminQueryRequest extends HLLAuthRequest {
    @Override
    public String getPath() {
        return "manager/mmqauthinfo";
    }
}
