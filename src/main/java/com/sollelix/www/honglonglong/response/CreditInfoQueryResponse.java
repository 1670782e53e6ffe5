/*
 * Maps the body of a successful credit query onto a CreditInfo with Gson, leaving mInfo null on
 * failure or a missing or non-object body.
 */
package com.sollelix.www.honglonglong.response;

import com.baimi.comlib.ResponseBase;
import com.google.gson.Gson;
import com.sollelix.www.honglonglong.datamodel.CreditInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信用信息
 */

public class CreditInfoQueryResponse extends ResponseBase {
    public CreditInfo mInfo ;
    @Override
    public ResponseBase parsorData(JSONObject responObj) {
        super.parsorData(responObj);
        if (isSuccess() && responObj.has("body")) {
            Gson gson = new Gson();
            try {
                mInfo  = gson.fromJson(responObj.getJSONObject("body").toString(), CreditInfo.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return this;
    }
}
