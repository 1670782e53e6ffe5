/*
 * Maps a successful reply's body into mTfcdInfo with Gson. Without success or a body, the field
 * keeps its earlier value, which is null on a new object.
 */
package com.sollelix.www.honglonglong.response;

import com.baimi.comlib.ResponseBase;
import com.google.gson.Gson;
import com.sollelix.www.honglonglong.datamodel.TfcdInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class TfcdResponse extends ResponseBase {
    public TfcdInfo mTfcdInfo;
    @Override
    public TfcdResponse parsorData(JSONObject responseObject) {
        super.parsorData(responseObject);
        if(this.isSuccess()){
            if(responseObject.has("body")){
                Gson gson = new Gson();
                try {
                    mTfcdInfo =gson.fromJson( responseObject.getJSONObject("body").toString(),TfcdInfo.class );
                } catch (JSONException e) {
                    // A body that is not an object only prints the trace and leaves mTfcdInfo
                    // unchanged.
                    e.printStackTrace();
                }
            }
        }
        return this;
    }
}
