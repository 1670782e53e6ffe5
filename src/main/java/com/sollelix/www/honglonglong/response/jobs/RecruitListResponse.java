/*
 * Holds recruitment entries and can merge successive pages into one growing list. parsorData fills
 * mListInfo from "body.list" of a single reply. loadMoreData takes a freshly parsed reply, copies
 * its paging fields current_page, count and page_size, and appends its entries, starting over when
 * that reply is page 1.
 */
package com.sollelix.www.honglonglong.response.jobs;

import com.google.gson.Gson;
import com.sollelix.www.honglonglong.datamodel.jobs.RecruitListInfo;
import com.sollelix.www.honglonglong.response.PageListResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecruitListResponse extends PageListResponse {

    public ArrayList<RecruitListInfo> mListInfo = new ArrayList<>();

    /**
     * Example: after pages 1 and 2 of 10 items each, the list holds 20; a later page-1 reply
     * clears it and leaves only its own 10.
     */
    public void loadMoreData(RecruitListResponse recordListResponse){
        this.current_page = recordListResponse.current_page;
        this.count = recordListResponse.count;
        this.page_size = recordListResponse.page_size;
        if(recordListResponse.current_page==1 ){
            mListInfo.clear();
        }
        mListInfo.addAll(recordListResponse.mListInfo);
    }

    @Override
    public RecruitListResponse parsorData(JSONObject jsonObject) {
        super.parsorData(jsonObject);
        if(isSuccess() && jsonObject.has("body")){
            Gson gson = new Gson();

            try {
                // Clearing before the count check means a reply with a count of 0 returns an empty
                // list without reading "list".
                mListInfo.clear();

                if(count==0){
                    return this;
                }

                JSONObject bodyobj = jsonObject.getJSONObject("body");
                JSONArray arr = bodyobj.getJSONArray("list");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject itemobj = arr.getJSONObject(i);
                    RecruitListInfo recruitInfo = gson.fromJson(itemobj.toString(), RecruitListInfo.class);
                    // Entries that Gson returns as null are skipped, so the list holds no null
                    // items.
                    if(recruitInfo!=null){
                        mListInfo.add(recruitInfo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return this;
    }
}
