/*
 * Splits a successful reply's body into three DriverPayInfo lists: invalid, paid and unpaid. Each
 * group is read from that group's m_list array. The lists are recreated only when isSuccess()
 * holds and a body exists; otherwise they remain null on a new object.
 */
package com.sollelix.www.honglonglong.response;

import com.baimi.comlib.ResponseBase;
import com.google.gson.Gson;
import com.hll.common.commondata.DriverPayInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectPayListResponse  extends ResponseBase{

    @Override public ProjectPayListResponse parsorData(JSONObject responseObject) {
        super.parsorData(responseObject);
        if (this.isSuccess()) {
            if (responseObject.has("body")) {
                Gson gson = new Gson();
                // The lists are new empty objects on every successful parse, so earlier contents
                // are dropped rather than merged.
                invalidList = new ArrayList<>();
                paidList = new ArrayList<>();
                unpaidList = new ArrayList<>();
                try {
                    JSONObject bodyJsonObject = responseObject.getJSONObject("body");
                    // Each group and its m_list are optional, and a missing one leaves its list empty.
                    if (bodyJsonObject.has("invalid")) {
                        // getJSONObject throws if invalid is present but not an object;
                        // optJSONArray returns null for a missing or non-array m_list, which the
                        // loop condition handles.
                        JSONArray jsonArray = bodyJsonObject.getJSONObject("invalid").optJSONArray("m_list");
                        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                            // Each element goes back to a JSON string for Gson; results that map
                            // to null are skipped.
                            DriverPayInfo driverPayInfo = gson.fromJson(jsonArray.getJSONObject(i).toString(), DriverPayInfo.class);
                            if (driverPayInfo == null)
                                continue;
                            invalidList.add(driverPayInfo);
                        }
                    }

                    if (bodyJsonObject.has("paid")) {
                        // Same handling as the invalid group, filling paidList.
                        JSONArray jsonArray = bodyJsonObject.getJSONObject("paid").optJSONArray("m_list");
                        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                            DriverPayInfo driverPayInfo = gson.fromJson(jsonArray.getJSONObject(i).toString(), DriverPayInfo.class);
                            if (driverPayInfo == null)
                                continue;
                            paidList.add(driverPayInfo);
                        }
                    }

                    if (bodyJsonObject.has("unpaid")) {
                        // Same handling again, filling unpaidList.
                        JSONArray jsonArray = bodyJsonObject.getJSONObject("unpaid").optJSONArray("m_list");
                        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                            DriverPayInfo driverPayInfo = gson.fromJson(jsonArray.getJSONObject(i).toString(), DriverPayInfo.class);
                            if (driverPayInfo == null)
                                continue;
                            unpaidList.add(driverPayInfo);
                        }
                    }

                } catch (JSONException e) {
                    // One exception ends all later groups; a failure inside paid leaves unpaidList
                    // empty, while entries already added stay.
                    e.printStackTrace();
                }
            }
        }
        return this;
    }

    /**
     * Null until the first successful parse that has a body.
     */
    public List<DriverPayInfo> invalidList;
    public List<DriverPayInfo> paidList;
    public  List<DriverPayInfo> unpaidList;
}
