/*
 * Maps a successful reply's body into a MachineInfo with Gson. Without success or a body,
 * machineInfo keeps its earlier value, which is null on a new object.
 */
package com.sollelix.www.honglonglong.response;

import com.baimi.comlib.ResponseBase;
import com.google.gson.Gson;
import com.hll.common.machine.datamodel.MachineInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleMachineResponse extends ResponseBase {
    public MachineInfo machineInfo;
    @Override
    public SingleMachineResponse parsorData(JSONObject jsonObject) {
       super.parsorData(jsonObject);
        if(this.isSuccess() && jsonObject.has("body")) {

            Gson gson = new Gson();
            try {
                machineInfo = gson.fromJson(jsonObject.getJSONObject("body").toString(), MachineInfo.class);

            } catch (JSONException e) {
                // A non-object body only prints the trace and leaves machineInfo unchanged.
                e.printStackTrace();
            }
        }
        return this;
    }
}
