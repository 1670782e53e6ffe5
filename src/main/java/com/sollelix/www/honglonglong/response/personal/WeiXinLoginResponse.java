/*
 * Reads a WeChat login reply. openid and bind_status come straight from the body, and a full
 * UserInfo is built only when the body also carries "login_info".
 */
package com.sollelix.www.honglonglong.response.personal;

import com.baimi.comlib.ResponseBase;
import com.google.gson.Gson;
import com.sollelix.www.honglonglong.datamodel.UserInfo;

import org.json.JSONObject;

public class WeiXinLoginResponse extends ResponseBase {

    public UserInfo bodyInfo;  //如果body有登录的信息
    public String openid;
    public String bind_status;


    @Override
    public WeiXinLoginResponse parsorData(JSONObject jsonObject) {
        super.parsorData(jsonObject);
        if(isSuccess() && jsonObject.has("body")){
            Gson gson = new Gson();
            try {
                JSONObject dataobj = jsonObject.getJSONObject("body");
                bind_status = dataobj.optString("bind_status");
                openid = dataobj.optString("openid");
                // Without "login_info", bodyInfo stays null while openid and bind_status are still
                // filled.
                if(dataobj.has("login_info")){
                    JSONObject loginInfoObj = dataobj.getJSONObject("login_info");
                    bodyInfo= gson.fromJson(loginInfoObj.toString(), UserInfo.class);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }
}
