/*
 * Maps a successful reply's body into an UpdateInfo held in mBodyInfo. Without success or a body,
 * the field keeps its earlier value, which is null on a new object.
 */
package com.sollelix.www.honglonglong.response;

import com.baimi.comlib.ResponseBase;
import com.google.gson.Gson;
import com.sollelix.www.honglonglong.datamodel.UpdateInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfoResponse extends ResponseBase {
    public UpdateInfo mBodyInfo;

    @Override
    public UpdateInfoResponse parsorData(JSONObject responseObject) {
        super.parsorData(responseObject);
        if(this.isSuccess()){
            if(responseObject.has("body")){
                Gson gson = new Gson();
                try {
                    mBodyInfo =gson.fromJson( responseObject.getJSONObject("body").toString(),UpdateInfo.class);
                } catch (JSONException e) {
                    // A non-object body prints the trace and leaves mBodyInfo unchanged.
                    e.printStackTrace();
                }
            }
        }

        return this;
    }
}
