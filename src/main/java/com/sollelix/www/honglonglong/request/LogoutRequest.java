/*
 * Field-less authenticated request; its only override is the path user/logout.
 */
package com.sollelix.www.honglonglong.request;

public class LogoutRequest extends HLLAuthRequest {
    @Override
    public String getPath() {
        return "user/logout";
    }
}
