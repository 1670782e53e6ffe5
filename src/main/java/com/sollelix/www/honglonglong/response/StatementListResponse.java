/*
 * Parses a paged statement list: the parent reads the paging fields, and this class fills
 * mListInfo from body.list. Entries are cleared on every successful parse that has a body, and
 * nothing is merged across pages here.
 */
package com.sollelix.www.honglonglong.response;

import com.google.gson.Gson;
import com.sollelix.www.honglonglong.datamodel.statement.StatementListInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatementListResponse  extends PageListResponse{
    public List<StatementListInfo> mListInfo;

    public StatementListResponse (){
        mListInfo = new ArrayList<StatementListInfo>();
    }

    @Override public StatementListResponse parsorData(JSONObject jsonObject) {
        super.parsorData(jsonObject);
        if (this.isSuccess() && jsonObject.has("body")) {

            Gson gson = new Gson();
            try {
                mListInfo.clear();
                // count comes from the parent parse; a count of 0 leaves the list empty without
                // reading list.
                if (count > 0) {
                    JSONObject bodyObject=jsonObject.getJSONObject("body");
                    JSONArray jsonArray = bodyObject.getJSONArray("list");
                    int length = jsonArray.length();

                    for (int i = 0; i < length; i++) {
                        StatementListInfo statementListInfo = gson.fromJson(jsonArray.getJSONObject(i).toString(),
                            StatementListInfo.class);
                        // Elements that Gson maps to null are skipped.
                        if (statementListInfo == null) {
                            continue;
                        }
                        mListInfo.add(statementListInfo);
                    }
                }
            } catch (Exception e) {
            }
        }
        return this;
    }
}
