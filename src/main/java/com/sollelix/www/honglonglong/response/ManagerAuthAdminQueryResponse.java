/*
 * Reads the company name, company phone and person name from the body of a successful admin
 * authentication query.
 */
package com.sollelix.www.honglonglong.response;

import com.baimi.comlib.ResponseBase;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagerAuthAdminQueryResponse extends ResponseBase {


    // 公司名字
    public String company_name;

    // 公司电话
    public String company_phone;

    // 姓名
    public String name;


    @Override
    public ManagerAuthAdminQueryResponse parsorData(JSONObject responObj) {
        super.parsorData(responObj);
        if (isSuccess() && responObj.has("body")) {
            try {

                JSONObject jsonOb_body = responObj.getJSONObject("body");
                company_name = jsonOb_body.optString("company_name");
                company_phone = jsonOb_body.optString("company_phone");
                // The name comes from the statement_name key, not name. optString leaves each
                // field empty when its key is absent, and a non-object body leaves all three null.
                name = jsonOb_body.optString("statement_name");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return this;
    }
}
