/*
 * Maps the body of a successful manager authentication info reply onto a MachineManagerInfo with
 * Gson. mDetailInfo stays null on failure, without a body, or when the body is not a JSON object.
 */
package com.sollelix.www.honglonglong.response;

import com.baimi.comlib.ResponseBase;
import com.google.gson.Gson;
import com.sollelix.www.honglonglong.datamodel.MachineManagerInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagerAuthInfoResponse extends ResponseBase {


    public MachineManagerInfo mDetailInfo;



    @Override
    public ManagerAuthInfoResponse parsorData(JSONObject responObj) {
        super.parsorData(responObj);
        if (isSuccess() && responObj.has("body")) {
            Gson gson = new Gson();
            try {
                mDetailInfo = gson.fromJson(responObj.getJSONObject("body").toString(), MachineManagerInfo.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return this;
    }
}
