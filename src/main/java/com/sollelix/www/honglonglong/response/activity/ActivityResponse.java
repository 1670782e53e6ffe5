/*
 * Parses a server reply into two optional ActivityInfo objects: one from the "splash" key and one
 * from the "main" key of the reply's "body". Parsing runs only after the base class reports
 * success and a body exists; either key may be absent, and its field then stays null.
 */
package com.sollelix.www.honglonglong.response.activity;

import com.baimi.comlib.ResponseBase;
import com.google.gson.Gson;
import com.sollelix.www.honglonglong.datamodel.splash.ActivityInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityResponse extends ResponseBase {

    public ActivityInfo mSplash;
    public ActivityInfo mMain;

    @Override
    public ResponseBase parsorData(JSONObject jsonObject) {
        super.parsorData(jsonObject);
        if(isSuccess() && jsonObject.has("body")){
            try {
                JSONObject bodyobj = jsonObject.getJSONObject("body");

                if(bodyobj.has("splash")){
                    JSONObject splashJson = bodyobj.getJSONObject("splash");
                    mSplash = new Gson().fromJson(splashJson.toString(), ActivityInfo.class);
                }

                if(bodyobj.has("main")){
                    JSONObject mainJson = bodyobj.getJSONObject("main");
                    mMain = new Gson().fromJson(mainJson.toString(), ActivityInfo.class);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }
}
