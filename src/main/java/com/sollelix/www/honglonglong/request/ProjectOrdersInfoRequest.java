/*
 * Authenticated list of pay orders for the project named in project_id.
 */
package com.sollelix.www.honglonglong.request;

public class ProjectOrdersInfoRequest extends HLLAuthRequest {
    public String project_id;

    @Override
    public String getPath() {
        return "order/payorderlist";
    }
}
