/*
 * Maps the body of a successful order detail reply onto an OrderDetailInfo with Gson. mDetailInfo
 * stays null when the reply fails, has no body, or the body is not a JSON object.
 */
package com.sollelix.www.honglonglong.response;

import com.baimi.comlib.ResponseBase;
import com.google.gson.Gson;
import com.sollelix.www.honglonglong.datamodel.OrderDetailInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取订单详情
 */

public class OrderDetailResponse extends ResponseBase {

    public OrderDetailInfo mDetailInfo;

    @Override
    public OrderDetailResponse parsorData(JSONObject responObj) {
        super.parsorData(responObj);
        if (isSuccess() && responObj.has("body")) {
            Gson gson = new Gson();
            try {
                mDetailInfo = gson.fromJson(responObj.getJSONObject("body").toString(), OrderDetailInfo.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return this;
    }
}
