/*
 * Fetches shared reference data over HTTP and caches the parsed reply for later reads. loadData
 * sends a CommonDataRequest through HttpUtil.httpGet without waiting, and the success callback
 * stores the result when it is a CommonDataResponse. The getters read that stored response. Until
 * one has arrived they fall back to defaults, so callers must run loadData first and allow time
 * for the reply.
 */
package com.sollelix.www.honglonglong;

import com.baimi.comlib.FormatCallBack;
import com.baimi.comlib.HttpUtil;
import com.baimi.comlib.ResponseBase;
import com.sollelix.www.honglonglong.datamodel.common.MachineTypeInfo;
import com.sollelix.www.honglonglong.datamodel.common.TagInfo;
import com.sollelix.www.honglonglong.datamodel.splash.ActivityInfo;
import com.sollelix.www.honglonglong.request.common.CommonDataRequest;
import com.sollelix.www.honglonglong.response.common.CommonDataResponse;

import java.util.ArrayList;
import java.util.List;

public class CommonDataHelper {
    private static CommonDataHelper mInstance;

    public ActivityInfo mMainActivity ;

    private CommonDataResponse response;

    /**
     * Creates the shared instance on the first call, and later calls return that same object.
     */
    public static CommonDataHelper getInstance() {
        if(mInstance == null) {
            mInstance = new CommonDataHelper();
        }
        return mInstance;
    }

    public CommonDataHelper() {
    }

    /**
     * The call returns before the reply arrives, so getters used right afterwards can still see a
     * null response.
     */
    public void loadData() {
        HttpUtil.httpGet(new CommonDataRequest(),
                new FormatCallBack() {
                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public boolean onSuccess(ResponseBase result) {
                        // A result of any other type leaves the previously stored response
                        // untouched.
                        if(result instanceof CommonDataResponse) {
                            response = (CommonDataResponse) result;
                        }
                        return false;
                    }

                    @Override
                    public void onFinished() {

                    }
                },
                CommonDataResponse.class);
    }

    /**
     * With no response yet, this returns a new empty list, whereas the other two getters return
     * null in that case.
     */
    public List<TagInfo> getTagList() {
        if(response == null) {
            return new ArrayList<TagInfo>();
        } else {
            return response.mTagList;
        }
    }

    public List<MachineTypeInfo> getAvailableMachineInfo() {
        if(response == null) {
            return null;
        } else {
            return response.mTypeList;
        }
    }

    public String getHotKeys() {
        if(response == null) {
            return null;
        } else {
            return response.mHotKeys;
        }
    }
}
