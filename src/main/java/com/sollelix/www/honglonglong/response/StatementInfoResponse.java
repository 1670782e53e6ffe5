/*
 * Maps a successful reply's body into a StatementDetailInfo. Without success or a body,
 * mDetailInfo keeps its earlier value, which is null on a new object.
 */
package com.sollelix.www.honglonglong.response;

import com.baimi.comlib.ResponseBase;
import com.google.gson.Gson;
import com.sollelix.www.honglonglong.datamodel.statement.StatementDetailInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class StatementInfoResponse extends ResponseBase {
    public StatementDetailInfo mDetailInfo;
    @Override
    public StatementInfoResponse parsorData(JSONObject responseObject) {
        super.parsorData(responseObject);
        if (this.isSuccess()) {
            if (responseObject.has("body")) {
                Gson gson = new Gson();
                try {
                    mDetailInfo = gson.fromJson(responseObject.getJSONObject("body").toString(), StatementDetailInfo.class);
                } catch (JSONException e) {
                    // A body that is not an object prints the trace, and mDetailInfo stays as
                    // before.
                    e.printStackTrace();
                }
            }
        }
        return this;
    }
}
