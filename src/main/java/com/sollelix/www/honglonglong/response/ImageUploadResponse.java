/*
 * Reads the id of an uploaded image from a successful reply's body. img_id is empty when the key
 * is absent and null when the reply fails.
 */
package com.sollelix.www.honglonglong.response;

import com.baimi.comlib.ResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadResponse extends ResponseBase {

    public String img_id;

    @Override
    public ResponseBase parsorData(JSONObject responObj) {
        super.parsorData(responObj);
        if (isSuccess() && responObj.has("body")) {
            try {
                img_id = responObj.getJSONObject("body").optString("img_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return this;
    }
}
