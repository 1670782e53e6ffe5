/*
 * Reads machine_num from the body of a successful reply.
 */
package com.sollelix.www.honglonglong.response;

import com.baimi.comlib.ResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalAuthResponse extends ResponseBase {
    public int machine_num;

    @Override
    public PersonalAuthResponse parsorData(JSONObject responseObject) {
        super.parsorData(responseObject);
        if(isSuccess()){
            try {
                // A missing body throws here and is caught, leaving machine_num unchanged; a
                // missing key gives 0 through optInt.
                JSONObject body = responseObject.getJSONObject("body");
                machine_num = body.optInt("machine_num");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }
}
