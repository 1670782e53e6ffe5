/*
 * Parses a wallet reply. After the base class reads the common fields, the "body" object of a
 * successful reply is mapped by Gson into a WithDrawInfo.
 */
package com.sollelix.www.honglonglong.response.wallet;

import com.baimi.comlib.ResponseBase;
import com.google.gson.Gson;
import com.sollelix.www.honglonglong.datamodel.wallet.WithDrawInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class WithDrawResponse extends ResponseBase {

    public WithDrawInfo bodyInfo;

    @Override
    public WithDrawResponse parsorData(JSONObject jobject) {
        super.parsorData(jobject);
        // A failed reply, or one without "body", leaves bodyInfo unchanged. A JSONException is
        // only printed.
        if (isSuccess() && jobject.has("body")) {
            Gson gson = new Gson();
            try {
                bodyInfo = gson.fromJson(jobject.getJSONObject("body").toString(), WithDrawInfo.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }
}
