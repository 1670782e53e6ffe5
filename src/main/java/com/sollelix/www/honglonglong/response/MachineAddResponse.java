/*
 * Reads how many machines were checked after adding machines, from the body of a successful reply.
 */
package com.sollelix.www.honglonglong.response;

import com.baimi.comlib.ResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加机械
 */

public class MachineAddResponse extends ResponseBase {
    public int checked_num;

    @Override
    public MachineAddResponse parsorData(JSONObject responObj) {
        super.parsorData(responObj);
        if (isSuccess() && responObj.has("body")) {
            try {
                // getInt throws when checked_num is missing or not numeric, leaving the field at
                // 0.
                checked_num = responObj.getJSONObject("body").getInt("checked_num");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return this;
    }

}
