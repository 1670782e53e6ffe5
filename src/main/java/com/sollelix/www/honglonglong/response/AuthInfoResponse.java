/*
 * Parses the user authentication info reply: after the base parse, a successful reply with a body
 * has that body mapped onto a UserAuthInfo by Gson.
 */
package com.sollelix.www.honglonglong.response;

import com.baimi.comlib.ResponseBase;
import com.google.gson.Gson;
import com.sollelix.www.honglonglong.datamodel.UserAuthInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthInfoResponse extends ResponseBase {

    public UserAuthInfo bodyInfo;


    @Override
    public AuthInfoResponse parsorData(JSONObject responObj) {
        super.parsorData(responObj);
        if (isSuccess() && responObj.has("body")) {
            Gson gson = new Gson();
            try {
                // getJSONObject throws when body is not an object; the catch then leaves bodyInfo
                // null and the method still returns this.
                JSONObject jobOb_body = responObj.getJSONObject("body");

                bodyInfo = gson.fromJson(jobOb_body.toString(), UserAuthInfo.class);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return this;
    }
}
