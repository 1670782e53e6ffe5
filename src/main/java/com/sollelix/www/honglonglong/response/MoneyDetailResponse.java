/*
 * Parses one page of fund detail records and merges pages into one list, using the inherited
 * current_page, count and page_size. parsorData fills mListInfo from the body's list array, and
 * loadMoreData folds a new page into this instance.
 */
package com.sollelix.www.honglonglong.response;

import com.google.gson.Gson;
import com.sollelix.www.honglonglong.datamodel.MoneyDetailInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资金明细列表
 */

public class MoneyDetailResponse extends PageListResponse {
    public ArrayList<MoneyDetailInfo> mListInfo;

    /**
     * The list is created up front so it is never null.
     */
    public MoneyDetailResponse() {
        mListInfo = new ArrayList<>();
    }

    /**
     * Paging values are taken from the new page. Page 1 replaces the list and later pages append;
     * for example, pages 1 and 2 of 15 give 30 records.
     */
    public void loadMoreData(MoneyDetailResponse toAddList) {
        current_page = toAddList.current_page;
        count = toAddList.count;
        page_size = toAddList.page_size;
        if (toAddList.current_page == 1) {
            mListInfo.clear();
        }
        mListInfo.addAll(toAddList.mListInfo);
    }

    @Override
    public MoneyDetailResponse parsorData(JSONObject responObj) {
        super.parsorData(responObj);
        if (isSuccess() && responObj.has("body")) {
            Gson gson = new Gson();
            try {
                mListInfo.clear();
                // count is tested right after the base parse; zero returns at once with an empty
                // list and the body is not read.
                if (count == 0) {
                    return this;
                }
                JSONArray list = responObj.getJSONObject("body").getJSONArray("list");
                int len = list.length();
                for (int i = 0; i < len; i++) {
                    MoneyDetailInfo info = gson.fromJson(list.getJSONObject(i).toString(), MoneyDetailInfo.class);
                    if (null != info) {
                        mListInfo.add(info);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return this;
    }
}
