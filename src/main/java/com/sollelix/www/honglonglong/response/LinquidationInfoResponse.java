/*
 * Maps the body of a successful settlement liquidation reply onto a LinquidationInfo with Gson.
 * mInfo stays null on failure, with no body, or when the body is not a JSON object.
 */
package com.sollelix.www.honglonglong.response;

import com.baimi.comlib.ResponseBase;
import com.google.gson.Gson;
import com.sollelix.www.honglonglong.datamodel.LinquidationInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结算清算信息
 */

public class LinquidationInfoResponse extends ResponseBase {
    public LinquidationInfo mInfo;

    @Override
    public LinquidationInfoResponse parsorData(JSONObject responObj) {
        super.parsorData(responObj);
        if (isSuccess() && responObj.has("body")) {
            Gson gson = new Gson();
            try {
                mInfo = gson.fromJson(responObj.getJSONObject("body").toString(), LinquidationInfo.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return this;
    }

}
