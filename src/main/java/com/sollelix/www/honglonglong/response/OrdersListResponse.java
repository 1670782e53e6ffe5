/*
 * Parses a paged order-summary list along with the tax and service rates sent in the same body.
 * parsorData fills mListInfo from body.list after the parent reads the paging fields. loadMoreData
 * copies paging and rates from a freshly parsed page and merges its entries into this object.
 */
package com.sollelix.www.honglonglong.response;

import com.google.gson.Gson;
import com.sollelix.www.honglonglong.datamodel.OrderSummaryInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersListResponse extends PageListResponse{
    public double tax_rate;
    public double service_rate;

    /**
     * The two rates are added as they are; tax 0.06 and service 0.02 give 0.08.
     */
    public double getTotalFeeRate(){
        return tax_rate+service_rate;
    }

    public  ArrayList<OrderSummaryInfo> mListInfo;
    public OrdersListResponse(){
        mListInfo = new ArrayList<>();
    }

    /**
     * Rates and paging are always taken from the incoming page; its entries replace the list when
     * it is page 1 and are appended otherwise.
     */
    public void loadMoreData(OrdersListResponse orderlistresponse){
        tax_rate = orderlistresponse.tax_rate;
        service_rate = orderlistresponse.service_rate;
        current_page = orderlistresponse.current_page;
        count = orderlistresponse.count;
        page_size = orderlistresponse.page_size;
        if(orderlistresponse.current_page==1){
            mListInfo.clear();
        }
        mListInfo.addAll(orderlistresponse.mListInfo);
    }
    @Override
    public OrdersListResponse parsorData(JSONObject jsonObject) {
        super.parsorData(jsonObject);
        if(this.isSuccess()&& jsonObject.has("body")){
            Gson gson =new Gson();
            try {
                mListInfo.clear();
                // count comes from the parent parse; when it is 0 the list stays cleared, and the
                // rates keep their previous values.
                if(count ==0 ){
                    return this;
                }
                JSONObject bodyJsonObject = jsonObject.getJSONObject("body");
                // optDouble yields NaN when the key is missing, and that NaN carries into
                // getTotalFeeRate.
                service_rate = bodyJsonObject.optDouble("service_rate");
                tax_rate = bodyJsonObject.optDouble("tax_rate");
                // getJSONArray throws if list is absent; the rates are already set by then and the
                // list stays empty.
                JSONArray jsonArray = bodyJsonObject.getJSONArray("list");
                int length = jsonArray.length();


                for(int i=0;i<length;i++){
                    OrderSummaryInfo orderSummaryInfo =gson.fromJson( jsonArray.getJSONObject(i).toString(),OrderSummaryInfo.class);
                    // Elements that Gson maps to null are skipped.
                    if(orderSummaryInfo ==null)
                        continue;
                    mListInfo.add(orderSummaryInfo);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }
}
