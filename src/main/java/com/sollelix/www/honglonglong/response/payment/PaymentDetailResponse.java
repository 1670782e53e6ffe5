/*
 * Converts the "body" object of a successful reply into a PayDetailInfo. It reads body with
 * getJSONObject, so a body that is not a JSON object throws JSONException. The exception is logged
 * and mDetailInfo is left null.
 */
package com.sollelix.www.honglonglong.response.payment;

import com.baimi.comlib.ResponseBase;
import com.google.gson.Gson;
import com.sollelix.www.honglonglong.datamodel.payment.PayDetailInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentDetailResponse extends ResponseBase{

    public PayDetailInfo mDetailInfo;
    @Override
    public PaymentDetailResponse parsorData(JSONObject jsonObject) {
        super.parsorData(jsonObject);
        if(isSuccess() && jsonObject.has("body")){
            Gson gson = new Gson();
            try {
                JSONObject bodyObject = jsonObject.getJSONObject("body");
                mDetailInfo= gson.fromJson(bodyObject.toString(), PayDetailInfo.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }
}
