/*
 * Holds the paging fields shared by list replies and reads them from the body when isSuccess()
 * holds. Subclasses call this parse first and then use count, page_size and current_page.
 */
package com.sollelix.www.honglonglong.response;

import com.baimi.comlib.ResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

public class PageListResponse extends ResponseBase{

    public int current_page;
    public int page_size;
    public int count;
    public boolean isLastPage(){
        // For example, page 2 of size 10 with count 15 gives 20 >= 15, so it is the last page; a
        // count of 0 is always the last page.
        return (current_page*page_size>= count);
    }
    @Override
    public PageListResponse parsorData(JSONObject responseObject) {
        super.parsorData(responseObject);

        if(this.isSuccess()){
            if(responseObject.has("body")){
                try {
                    JSONObject jsonObject = responseObject.getJSONObject("body");
                    // getInt throws if any key is missing; the fields are read in this order, so a
                    // missing page_size leaves count updated and current_page unchanged.
                    count =jsonObject.getInt("count");
                    page_size =jsonObject.getInt("page_size");
                    current_page =jsonObject.getInt("current_page");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        return this;
    }
}
