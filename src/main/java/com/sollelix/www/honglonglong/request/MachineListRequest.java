/*
 * Authenticated machine-list query filtered by status, which is "0" by default.
 */
package com.sollelix.www.honglonglong.request;

public class MachineListRequest extends HLLAuthRequest {
    public String status = "0";//全部，1在售，0非在售

    @Override
    public String getPath() {
        return "machine/list";
    }
}
