/*
 * Maps a successful reply's body into a WebOrderDetailInfo held in bodyInfo. Without success or a
 * body, the field keeps its earlier value, which is null on a new object.
 */
package com.sollelix.www.honglonglong.response;

import com.baimi.comlib.ResponseBase;
import com.google.gson.Gson;
import com.sollelix.www.honglonglong.datamodel.WebOrderDetailInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class WebOrderDetailResponse extends ResponseBase {
    public WebOrderDetailInfo bodyInfo;
    @Override
    public WebOrderDetailResponse parsorData(JSONObject responseObject) {
        super.parsorData(responseObject);
        if(this.isSuccess()){
            if(responseObject.has("body")){
                Gson gson = new Gson();
                try {
                    bodyInfo = gson.fromJson(responseObject.getJSONObject("body").toString(),WebOrderDetailInfo.class);
                } catch (JSONException e) {
                    // A body that is not an object prints the trace and leaves bodyInfo as it was.
                    e.printStackTrace();
                }
            }
        }
        return this;
    }

}
