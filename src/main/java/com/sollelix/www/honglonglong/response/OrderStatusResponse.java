/*
 * Reads an order-status reply. When isSuccess() holds and a body is present, Gson maps the body
 * into mStatusInfo; otherwise the field keeps its earlier value, which is null on a new object.
 */
package com.sollelix.www.honglonglong.response;

import com.baimi.comlib.ResponseBase;
import com.google.gson.Gson;
import com.sollelix.www.honglonglong.datamodel.OrderStatusInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderStatusResponse extends ResponseBase {
    public OrderStatusInfo mStatusInfo;
    @Override
    public OrderStatusResponse parsorData(JSONObject responseObject) {
        super.parsorData(responseObject);
        if(this.isSuccess()){
            if(responseObject.has("body")){
                Gson gson = new Gson();
                try {
                    mStatusInfo = gson.fromJson(responseObject.getJSONObject("body").toString(),OrderStatusInfo.class);
                } catch (JSONException e) {
                    // getJSONObject throws if body is not an object; the trace is printed and
                    // mStatusInfo is left as it was.
                    e.printStackTrace();
                }
            }
        }


        return this;
    }
}
