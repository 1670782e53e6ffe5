/*
 * Base for the job requests: they keep the inherited behaviour but go to
 * Constant.SERVICE_V4_URI_BASE, and their paths begin with a slash.
 */
package com.sollelix.www.honglonglong.request.job;

import com.sollelix.www.honglonglong.common.Constant;
import com.sollelix.www.honglonglong.request.HLLAuthRequest;

public abstract class V4AuthRequest extends HLLAuthRequest {

    @Override
    public String getHost() {
        return Constant.SERVICE_V4_URI_BASE;
    }
}
