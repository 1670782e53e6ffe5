/*
 * Base for paged list replies. parsorData converts each element of the body's list array to the
 * class a subclass names through getTItemClass, then passes the body to parserBodyInfo.
 * loadMoreData merges a later page into this instance.
 */
package com.sollelix.www.honglonglong.response;

import com.baimi.comlib.ResponseBase;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ListResponse<T> extends ResponseBase {
    /**
     * Subclasses may change BODY and list_key before parsing to read other keys.
     */
    protected String BODY = "body";

    protected String list_key = "list";

    /**
     * parsorData never resets this list, so parsing two replies into one instance accumulates
     * both.
     */
    public List<T> mList = new ArrayList<T>();

    public int total;

    public int current_page;

    public int page_size;

    /**
     * Returns true once page_size times current_page reaches total. With 20 per page and 55 items,
     * page 2 gives 40 (false) and page 3 gives 60 (true); all zeros give true.
     */
    public boolean isLastPage() {
        return page_size * current_page >= total;
    }

    @Override
    public ResponseBase parsorData(JSONObject responObj) {
        super.parsorData(responObj);
        if (isSuccess() && responObj.has(BODY)) {
            try {

                Gson gson = new Gson();
                JSONObject jsonOb_body = responObj.getJSONObject(BODY);

                // A missing or malformed list is caught here so parserBodyInfo still runs on the
                // body; items are added as converted, with no null check.
                try {
                    JSONArray list = jsonOb_body.getJSONArray(list_key);
                    for (int i = 0; i < list.length(); i++) {
                        T data = gson.fromJson(list.getJSONObject(i).toString(), getTItemClass());
                        mList.add(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                parserBodyInfo(jsonOb_body);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return this;
    }

    /**
     * 同级的不用parser.  默认解析的这几个字段
     * 
     * @param bodyJsonOb json
     */
    protected void parserBodyInfo(JSONObject bodyJsonOb) {
        total = bodyJsonOb.optInt("count");

        current_page = bodyJsonOb.optInt("current_page");

        page_size = bodyJsonOb.optInt("page_size");
    }

    /**
     * Page 1 clears the list before appending; any other page appends after the paging fields are
     * copied.
     */
    public void loadMoreData(ListResponse<T> toADDResponse) {
        if (toADDResponse.current_page == 1) {
            mList.clear();
        }

        current_page = toADDResponse.current_page;
        total = toADDResponse.total;
        page_size = toADDResponse.page_size;
        mList.addAll(toADDResponse.mList);
    }

    protected abstract Class<T> getTItemClass();
}
