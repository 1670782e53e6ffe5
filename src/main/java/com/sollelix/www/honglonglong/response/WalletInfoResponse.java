/*
 * Maps a successful reply's body into a WalletInfo held in mWalletInfo. Without success or a body,
 * the field keeps its earlier value, which is null on a new object.
 */
package com.sollelix.www.honglonglong.response;

import com.baimi.comlib.ResponseBase;
import com.google.gson.Gson;
import com.sollelix.www.honglonglong.datamodel.WalletInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletInfoResponse extends ResponseBase {

    public WalletInfo mWalletInfo;
    @Override
    public WalletInfoResponse parsorData(JSONObject responseObject) {
        super.parsorData(responseObject);
        if(this.isSuccess()){
            if(responseObject.has("body")){
                Gson gson = new Gson();
                try {
                    mWalletInfo = gson.fromJson( responseObject.getJSONObject("body").toString(),WalletInfo.class);
                } catch (JSONException e) {
                    // A non-object body prints the trace and leaves mWalletInfo unchanged.
                    e.printStackTrace();
                }
            }
        }
        return this;
    }
}
