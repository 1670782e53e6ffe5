/*
 * Base for requests that need the signed-in user; both the headers and the default sign prefix
 * read the user id from Constant.
 */
package com.sollelix.www.honglonglong.request;

import com.baimi.comlib.StringExt;
import com.sollelix.www.honglonglong.common.Constant;

import java.util.HashMap;
import java.util.Map;

public abstract class HLLAuthRequest extends HLLRequest {
    @Override
    public Map<String, String> getHeaders() {
        String userId = getUserId();
        String token = Constant.getUserToken();
        // Unless both the id and the token are non-empty, no header map is built and null is
        // returned.
        if (StringExt.isNullOrEmpty(userId) || StringExt.isNullOrEmpty(token)) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("t", token);
        return params;
    }

    public String getUserId() {
        return Constant.getUserId();
    }

    @Override
    protected String getSignPre() {
        // Several subclasses override this to append their own key after the user id, as
        // OrderDetailRequest does.
        return getUserId();
    }
}
