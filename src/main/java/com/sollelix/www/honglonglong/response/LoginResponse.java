/*
 * Maps the body of a successful login reply onto a UserInfo with Gson. bodyInfo stays null when
 * the reply fails, lacks a body, or the body is not a JSON object.
 */
package com.sollelix.www.honglonglong.response;

import com.baimi.comlib.ResponseBase;
import com.google.gson.Gson;
import com.sollelix.www.honglonglong.datamodel.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆。信息登陆返回的是用户信息
 */

public class LoginResponse extends ResponseBase {
    public UserInfo bodyInfo ;
    @Override
    public LoginResponse parsorData(JSONObject responObj) {
        super.parsorData(responObj);
        if (isSuccess() && responObj.has("body")) {
            Gson gson = new Gson();
            try {
                JSONObject jobOb_body = responObj.getJSONObject("body");

                bodyInfo = gson.fromJson(jobOb_body.toString(), UserInfo.class);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return this;
    }

}
