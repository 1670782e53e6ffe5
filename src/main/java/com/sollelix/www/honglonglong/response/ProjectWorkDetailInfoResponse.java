/*
 * Maps the body of a successful reply into mDetailInfo as a ProjectWorkDetailInfo. Without success
 * or a body, the field keeps its earlier value, which is null on a new object.
 */
package com.sollelix.www.honglonglong.response;

import com.baimi.comlib.ResponseBase;
import com.google.gson.Gson;
import com.sollelix.www.honglonglong.datamodel.workpayinfo.ProjectWorkDetailInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectWorkDetailInfoResponse extends ResponseBase{
    public ProjectWorkDetailInfo mDetailInfo;
    @Override
    public ProjectWorkDetailInfoResponse parsorData(JSONObject responseObject) {
        super.parsorData(responseObject);
        if (this.isSuccess()) {
            if (responseObject.has("body")) {
                Gson gson = new Gson();
                try {
                    mDetailInfo = gson.fromJson(responseObject.getJSONObject("body").toString(), ProjectWorkDetailInfo.class);
                } catch (JSONException e) {
                    // A body that is not an object only prints the trace, leaving mDetailInfo as
                    // it was.
                    e.printStackTrace();
                }
            }
        }
        return this;
    }
}
