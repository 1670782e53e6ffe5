/*
 * Lists website orders for needid from order/weborder and keeps the inherited signature prefix.
 */
package com.sollelix.www.honglonglong.request;

/**
 * 我参与的官网招工信息
 */
public class WebOrderInvolveRequest extends HLLAuthRequest {

    public String needid;

    @Override
    public String getPath() {
        return "order/weborder";
    }
}
