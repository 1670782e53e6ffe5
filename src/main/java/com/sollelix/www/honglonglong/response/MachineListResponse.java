/*
 * Parses the list of certified machines, where the body itself is a JSON array of MachineInfo
 * objects, plus a charge user id from the top level.
 */
package com.sollelix.www.honglonglong.response;

import com.baimi.comlib.ResponseBase;
import com.google.gson.Gson;
import com.hll.common.machine.datamodel.MachineInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证机械 列表
 */

public class MachineListResponse extends ResponseBase {

    public List<MachineInfo> machineList;

    public String chargeuserid;

    @Override
    public MachineListResponse parsorData(JSONObject responObj) {
        super.parsorData(responObj);
        // This is read before the success check and outside the body, so it is filled on failed
        // replies too; optString gives an empty string when the key is absent.
        chargeuserid = responObj.optString("chargeuserid");
        if (isSuccess() && responObj.has("body")) {
            Gson gson = new Gson();
            try {
                // machineList stays null unless the reply succeeded with a body. An error
                // mid-array keeps the items read so far, and null conversions are skipped.
                machineList = new ArrayList<>();
                JSONArray list = responObj.getJSONArray("body");
                int len = list.length();
                for (int i = 0; i < len; i++) {
                    MachineInfo machineInfo = gson.fromJson(list.getJSONObject(i).toString(), MachineInfo.class);
                    if (null != machineInfo) {
                        machineList.add(machineInfo);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return this;
    }
}
