/*
 * Reads shared lookup data from a successful reply's "body": tags from "need_tags", machine types
 * from "type_nums" and a hot-word string from "hot_words". Each list is parsed only when its key
 * exists, and one Gson from createGson serves both lists.
 */
package com.sollelix.www.honglonglong.response.common;

import com.baimi.comlib.ResponseBase;
import com.google.gson.Gson;
import com.sollelix.www.honglonglong.datamodel.common.MachineTypeInfo;
import com.sollelix.www.honglonglong.datamodel.common.TagInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonDataResponse extends ResponseBase {

    public List<TagInfo> mTagList = new ArrayList<>();
    public List<MachineTypeInfo> mTypeList = new ArrayList<>();
    public String mHotKeys;

    @Override
    public ResponseBase parsorData(JSONObject jsonObject) {
        super.parsorData(jsonObject);
        // Returning early on failure leaves both lists empty instead of null, so callers can
        // iterate them without checks.
        if(!isSuccess()){
            return this;
        }
        if(jsonObject.has("body")){
            Gson gson = createGson();

            JSONObject  dataobj = jsonObject.optJSONObject("body");
            if(dataobj.has("need_tags")){
                try {
                    JSONArray arr= dataobj.getJSONArray("need_tags");
                    for(int i=0;i<arr.length();i++){
                        JSONObject  itemobj = arr.getJSONObject(i);
                        TagInfo info = gson.fromJson(itemobj.toString(), TagInfo.class);
                        mTagList.add(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if(dataobj.has("type_nums")){
                try {
                    JSONArray arr= dataobj.getJSONArray("type_nums");
                    for(int i=0;i<arr.length();i++){
                        JSONObject  itemobj = arr.getJSONObject(i);
                        MachineTypeInfo info = gson.fromJson(itemobj.toString(), MachineTypeInfo.class);
                        mTypeList.add(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // optString yields an empty string instead of null when "hot_words" is missing.
            mHotKeys = dataobj.optString("hot_words");
        }


        return this;
    }
}
