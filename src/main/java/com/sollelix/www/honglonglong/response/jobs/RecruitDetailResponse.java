/*
 * Builds a RecruitDetailInfo from a successful reply's "body" with createGson. Because of the
 * narrowed return type, the result of parsorData can be used directly; a failed reply leaves
 * mDetalInfo null.
 */
package com.sollelix.www.honglonglong.response.jobs;

import com.baimi.comlib.ResponseBase;
import com.google.gson.Gson;
import com.sollelix.www.honglonglong.datamodel.jobs.RecruitDetailInfo;

import org.json.JSONObject;

public class RecruitDetailResponse extends ResponseBase {

    public RecruitDetailInfo mDetalInfo;

    @Override
    public RecruitDetailResponse parsorData(JSONObject jsonObject) {
        super.parsorData(jsonObject);
        if(isSuccess() && jsonObject.has("body")){
            Gson gson = createGson();
            mDetalInfo = gson.fromJson(jsonObject.optString("body"), RecruitDetailInfo.class);
        }
        return this;
    }
}
