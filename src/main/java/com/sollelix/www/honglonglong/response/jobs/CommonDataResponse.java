/*
 * Deserializes the whole "body" of a successful reply into one JobCommonData using createGson;
 * mCommonData stays null when the call failed or had no body.
 */
package com.sollelix.www.honglonglong.response.jobs;

import com.baimi.comlib.ResponseBase;
import com.google.gson.Gson;
import com.sollelix.www.honglonglong.datamodel.jobs.JobCommonData;

import org.json.JSONObject;

public class CommonDataResponse extends ResponseBase {

    public JobCommonData mCommonData;

    @Override
    public CommonDataResponse parsorData(JSONObject jsonObject) {
        super.parsorData(jsonObject);
        if(isSuccess() && jsonObject.has("body")){
            Gson gson = createGson();
            mCommonData = gson.fromJson(jsonObject.optString("body"), JobCommonData.class);
        }
        return this;
    }
}
