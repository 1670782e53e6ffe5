/*
 * Pulls the invite link and the invite count out of a successful reply's body as plain strings.
 */
package com.sollelix.www.honglonglong.response.personal;

import com.baimi.comlib.ResponseBase;

import org.json.JSONObject;

public class InviteInfoResponse extends ResponseBase {

    public String invite_url;
    public String invite_num;

    @Override
    public InviteInfoResponse parsorData(JSONObject jsonObject) {
        super.parsorData(jsonObject);
        if(isSuccess() && jsonObject.has("body")){
            JSONObject  dataobj = jsonObject.optJSONObject("body");
            // optString returns an empty string for a missing key, and a numeric value comes back
            // as its text, so invite_num is always a String.
            invite_num = dataobj.optString("invite_num");
            invite_url = dataobj.optString("invite_url");
        }

        return this;
    }
}
