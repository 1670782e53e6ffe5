/*
 * Turns the banner_list array inside the body into a list of BannerInfo objects, one Gson
 * conversion per element, once the base parse reports success.
 */
package com.sollelix.www.honglonglong.response;

import com.baimi.comlib.ResponseBase;
import com.google.gson.Gson;
import com.sollelix.www.honglonglong.datamodel.BannerInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * banner集合
 */
public class BannerResponse extends ResponseBase {

    public List<BannerInfo> mList;

    public int count;

    @Override
    public BannerResponse parsorData(JSONObject responObj) {
        super.parsorData(responObj);
        if (isSuccess() && responObj.has("body")) {
            Gson gson = new Gson();
            try {
                // The list is created only for a successful reply with a body, so it stays null
                // otherwise. If a JSON error occurs mid-loop, it keeps the banners read so far.
                mList = new ArrayList<>();
                JSONArray list = responObj.getJSONObject("body").getJSONArray("banner_list");
                int len = list.length();
                for (int i = 0; i < len; i++) {
                    BannerInfo bannerInfo = gson.fromJson(list.getJSONObject(i).toString(), BannerInfo.class);
                    // Null conversions are skipped so the list holds only real items.
                    if (null != bannerInfo) {
                        mList.add(bannerInfo);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return this;
    }
}
