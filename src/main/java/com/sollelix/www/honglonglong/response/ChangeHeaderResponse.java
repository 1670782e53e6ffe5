/*
 * Reads the new avatar URL from the body of a successful reply.
 */
package com.sollelix.www.honglonglong.response;

import com.baimi.comlib.ResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeHeaderResponse extends ResponseBase {
    public String img_url;

    @Override
    public ChangeHeaderResponse parsorData(JSONObject responObj) {
        super.parsorData(responObj);
        if (isSuccess() && responObj.has("body")) {
            try {
                // optString yields an empty string when img_url is absent; a non-object body
                // throws and leaves img_url null.
                img_url = responObj.getJSONObject("body").optString("img_url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return this;
    }
}
