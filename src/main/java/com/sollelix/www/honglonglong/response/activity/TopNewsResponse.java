/*
 * Binds ListResponse to NewsInfo; getTItemClass also gives the subclass its Gson target for
 * "top_list" items.
 */
package com.sollelix.www.honglonglong.response.activity;

import com.sollelix.www.honglonglong.datamodel.splash.NewsInfo;
import com.sollelix.www.honglonglong.response.ListResponse;

public class TopNewsResponse extends ListResponse<NewsInfo> {

    @Override
    protected Class<NewsInfo> getTItemClass() {
        return NewsInfo.class;
    }
}
