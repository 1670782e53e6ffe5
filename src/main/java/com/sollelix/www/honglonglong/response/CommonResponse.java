/*
 * Generic response that maps a successful reply's body onto whatever class the caller supplies, so
 * one type serves many single-object endpoints.
 */
package com.sollelix.www.honglonglong.response;

import com.baimi.comlib.ResponseBase;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将 body 解析为指定类型的通用结果
 */

public class CommonResponse<T> extends ResponseBase {


    public T mDetailInfo;
    private Class<T> mClazz;

    /**
     * The class must be passed in because T is erased at run time and Gson needs a concrete class,
     * for example new CommonResponse<>(OrderDetailInfo.class).
     */
    public CommonResponse(Class<T> clazz) {
        mClazz = clazz;
    }


    @Override
    public CommonResponse<T> parsorData(JSONObject responObj) {
        super.parsorData(responObj);
        if (isSuccess() && responObj.has("body")) {
            Gson gson = new Gson();
            try {
                mDetailInfo = gson.fromJson(responObj.getJSONObject("body").toString(), mClazz);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return this;
    }
}
