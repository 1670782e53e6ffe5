/*
 * Lists invited people page by page from web/invite/list, starting at page 1. It uses the
 * Constant.getCommonServiceUri host instead of the inherited one and an empty signature prefix.
 */
package com.sollelix.www.honglonglong.request.personal;

import com.sollelix.www.honglonglong.common.Constant;
import com.sollelix.www.honglonglong.request.HLLAuthRequest;

/**
 * 邀好友人员列表
 */
public class InviteListRequest extends HLLAuthRequest {

    public int page = 1;

    @Override
    protected String getSignPre() {
        return "";
    }

    @Override
    public String getHost() {
        return Constant.getCommonServiceUri();
    }

    public String getPath() {
        return "web/invite/list";
    }
}
