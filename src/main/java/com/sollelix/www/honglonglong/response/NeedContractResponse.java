/*
 * Parses the contracts tied to a need, where the body of a successful reply is itself a JSON array
 * of WorkerContractInfo objects.
 */
package com.sollelix.www.honglonglong.response;

import com.baimi.comlib.ResponseBase;
import com.google.gson.Gson;
import com.sollelix.www.honglonglong.datamodel.WorkerContractInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 需求合同结果集
 */

public class NeedContractResponse extends ResponseBase {
    public List<WorkerContractInfo> mListInfo;

    @Override
    public NeedContractResponse parsorData(JSONObject responObj) {
        super.parsorData(responObj);
        if (isSuccess() && responObj.has("body")) {
            Gson gson = new Gson();
            try {
                // mListInfo stays null unless the reply succeeded with a body. A non-array body or
                // a non-object element stops parsing and keeps what was read.
                mListInfo = new ArrayList<>();
                JSONArray list = responObj.getJSONArray("body");
                int len = list.length();
                for (int i = 0; i < len; i++) {
                    WorkerContractInfo contractInfo = gson.fromJson(list.getJSONObject(i).toString(), WorkerContractInfo.class);
                    // Null conversions are skipped so the list holds only real contracts.
                    if (null != contractInfo) {
                        mListInfo.add(contractInfo);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return this;
    }
}
