/*
 * Maps the body of a successful recharge reply onto a ChargeInfo with Gson. mInfo stays null when
 * the reply fails, has no body, or the body is not a JSON object.
 */
package com.sollelix.www.honglonglong.response;

import com.baimi.comlib.ResponseBase;
import com.google.gson.Gson;
import com.sollelix.www.honglonglong.datamodel.ChargeInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值
 */

public class ChargeInResponse extends ResponseBase {

    public ChargeInfo mInfo;

    @Override
    public ChargeInResponse parsorData(JSONObject responObj) {
        super.parsorData(responObj);
        if (isSuccess() && responObj.has("body")) {
            Gson gson = new Gson();
            try {
                mInfo = gson.fromJson(responObj.getJSONObject("body").toString(), ChargeInfo.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return this;
    }
}
