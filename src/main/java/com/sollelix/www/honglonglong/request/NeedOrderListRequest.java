/*
 * Authenticated order list for one need, filtered by an int status.
 */
package com.sollelix.www.honglonglong.request;

public class NeedOrderListRequest extends HLLAuthRequest {
    public String needid;
    public int status;

    @Override
    public String getPath() {
        return "order/needorderlist";
    }
}
