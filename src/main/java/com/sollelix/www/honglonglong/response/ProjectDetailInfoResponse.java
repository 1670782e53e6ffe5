/*
 * Maps the body of a successful reply into mDetailInfo with Gson. Without success or a body, the
 * field keeps its earlier value, which is null on a new object.
 */
package com.sollelix.www.honglonglong.response;

import com.baimi.comlib.ResponseBase;
import com.google.gson.Gson;
import com.sollelix.www.honglonglong.datamodel.ProjectInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectDetailInfoResponse extends ResponseBase {
    public ProjectInfo mDetailInfo;
    @Override
    public ProjectDetailInfoResponse parsorData(JSONObject responseObject) {
        super.parsorData(responseObject);
        if (this.isSuccess()) {
            if (responseObject.has("body")) {
                Gson gson = new Gson();
                try {
                    mDetailInfo = gson.fromJson(responseObject.getJSONObject("body").toString(), ProjectInfo.class);
                } catch (JSONException e) {
                    // A body that is not an object only prints the trace and leaves mDetailInfo
                    // unchanged.
                    e.printStackTrace();
                }
            }
        }
        return this;
    }
}
