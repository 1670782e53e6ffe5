// Stand-in for com.baimi.comlib's ResponseBase (the maker's library is not available): the reply's envelope
// {"result":1,"message":"…","body":…}; subclasses parse the body.
package com.baimi.comlib;

import com.google.gson.Gson;

import org.json.JSONObject;

public class ResponseBase {
    public int result = -1;
    public String message = "";

    public ResponseBase parsorData(JSONObject responObj) {
        result = responObj.optInt("result", -1);
        message = responObj.optString("message", "");
        return this;
    }

    /** The Gson that bodies are read with. */
    protected Gson createGson() {
        return new Gson();
    }

    public boolean isSuccess() {
        return result == 1;
    }
}
