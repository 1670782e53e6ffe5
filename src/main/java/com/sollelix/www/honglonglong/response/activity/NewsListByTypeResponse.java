package com.sollelix.www.honglonglong.response.activity;

import com.google.gson.Gson;
import com.sollelix.www.honglonglong.datamodel.splash.NewsInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：包括置顶的消息
 */
public class NewsListByTypeResponse extends TopNewsResponse {
    //置顶消息
    public List<NewsInfo> mTopList = new ArrayList<>();

    /**
     * Parent fields are read first, then "top_list" goes into its own list.
     */
    @Override
    protected void parserBodyInfo(JSONObject bodyobj) {
        super.parserBodyInfo(bodyobj);
        if(bodyobj.has("top_list")){
            try {
                JSONArray arr = bodyobj.getJSONArray("top_list");
                // An entry that is not an object ends the loop and keeps the entries added before
                // it.
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject jsonObject = arr.getJSONObject(i);
                    NewsInfo newsInfo = new Gson().fromJson(jsonObject.toString(), getTItemClass());
                    mTopList.add(newsInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    public List<NewsInfo> getData(){
        // A new list each call: top items go in front of the regular items, in their original
        // order, and mList itself stays as parsed.
        List<NewsInfo> data = new ArrayList<>(mList);
        if(mTopList!=null){
            data.addAll(0, mTopList);
        }

        return data;
    }
}
