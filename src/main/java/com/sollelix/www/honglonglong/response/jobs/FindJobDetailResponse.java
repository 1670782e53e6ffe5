/*
 * Turns a successful reply's "body" into a FindJobDetailInfo using createGson. The override
 * returns this class instead of ResponseBase, so callers reach mDetalInfo without a cast.
 */
package com.sollelix.www.honglonglong.response.jobs;

import com.baimi.comlib.ResponseBase;
import com.google.gson.Gson;
import com.sollelix.www.honglonglong.datamodel.jobs.FindJobDetailInfo;

import org.json.JSONObject;

public class FindJobDetailResponse extends ResponseBase {

    public FindJobDetailInfo mDetalInfo;

    @Override
    public FindJobDetailResponse parsorData(JSONObject jsonObject) {
        super.parsorData(jsonObject);
        if(isSuccess() && jsonObject.has("body")){
            Gson gson = createGson();
            mDetalInfo = gson.fromJson(jsonObject.optString("body"), FindJobDetailInfo.class);
        }
        return this;
    }
}
