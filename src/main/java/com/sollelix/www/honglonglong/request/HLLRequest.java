/*
 * Root of the requests here; the host comes from Constant.getServiceUri unless a subclass
 * overrides getHost.
 */
package com.sollelix.www.honglonglong.request;

import com.baimi.comlib.RequestBase;
import com.sollelix.www.honglonglong.common.Constant;

public abstract class HLLRequest extends RequestBase {
    @Override
    public String getHost() {
        return Constant.getServiceUri();
    }
}
