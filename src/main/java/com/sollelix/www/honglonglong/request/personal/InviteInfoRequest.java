/*
 * Fetches the invite-friends activity info from web/invite/myinvite. It sends to the host from
 * Constant.getCommonServiceUri instead of the inherited host and uses an empty signature prefix.
 */
package com.sollelix.www.honglonglong.request.personal;

import com.sollelix.www.honglonglong.common.Constant;
import com.sollelix.www.honglonglong.request.HLLAuthRequest;

/**
 * 邀好友活动信息
 */
public class InviteInfoRequest extends HLLAuthRequest {

    @Override
    protected String getSignPre() {
        return "";
    }

    @Override
    public String getHost() {
        return Constant.getCommonServiceUri();
    }

    public String getPath() {
        return "web/invite/myinvite";
    }
}
