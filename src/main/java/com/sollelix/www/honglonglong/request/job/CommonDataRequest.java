/*
 * Fetches common info for either the recruit or the job section from the V4 host.
 */
package com.sollelix.www.honglonglong.request.job;

public class CommonDataRequest extends V4AuthRequest {

    private String mTypeSub;

    /**
     * Call this before getPath, because mTypeSub starts as null: 2 picks recruit and any other
     * value picks job, giving /common/commoninfo/job.
     */
    public void setDataType(int type) {
        if (type == 2) {
            mTypeSub = "recruit";
        } else {
            mTypeSub = "job";
        }
    }

    @Override
    public String getPath() {
        return "/common/commoninfo/" + mTypeSub;
    }
}
