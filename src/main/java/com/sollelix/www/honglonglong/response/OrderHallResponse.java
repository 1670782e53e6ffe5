/*
 * Parses a paged order-hall reply and flattens it into one mixed row list for display. On page 1
 * the body hook also collects hot projects into mHotList. parsorData then marks the first row and
 * calls generateShowData. That method writes hot projects first, then regular ones, each followed
 * by its machine rows, and ends with a hint row. loadMoreData merges a fetched page's rows into
 * this object, so each page must be parsed before it is merged.
 */
package com.sollelix.www.honglonglong.response;

import com.google.gson.Gson;
import com.sollelix.www.honglonglong.datamodel.EmptyObjectView;
import com.sollelix.www.honglonglong.datamodel.mainhall.HallProjectInfo;
import com.sollelix.www.honglonglong.datamodel.mainhall.MainHallNeedMachineInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHallResponse  extends ListResponse<HallProjectInfo> {
    /**
     * Filled only by parserBodyInfo, and only for page 1 replies whose body has the hot_list key;
     * on other pages it stays empty.
     */
    public  List<HallProjectInfo> mHotList = new ArrayList<HallProjectInfo>();
    @Override
    public OrderHallResponse parsorData(JSONObject jsonObject) {
        super.parsorData(jsonObject);
        //热点数据 添加到前面
        if(current_page ==1){
            if(mHotList.size() > 0){
                 mHotList.get(0).first_item = true;
            }else if(mList.size() > 0){
                mList.get(0).first_item =true;
            }
        }
        // generateShowData appends to mShowDataList without clearing it first.
        generateShowData(mList);
        return this;
    }



    /**
     * Holds HallProjectInfo, MainHallNeedMachineInfo and EmptyObjectView objects in display order.
     */
    public List<Object> mShowDataList = new ArrayList<Object>();
    //热点数据
    private static final String HOT_KEY="hot_list";
    @Override
    protected void parserBodyInfo(JSONObject bodyInfo) {
        super.parserBodyInfo(bodyInfo);
        // Later pages carry no hot section, so they skip this parsing.
        if(current_page!=1)
            return;
        if(!bodyInfo.has(HOT_KEY))
            return;
        try{
            Gson gson = createGson();
            JSONArray jsonArray = bodyInfo.getJSONArray(HOT_KEY);
            for(int i=0;i<jsonArray.length();i++){
                // Each array element is turned back into a JSON string so Gson can map it into the
                // item class.
                HallProjectInfo hallProjectInfo = gson.fromJson(jsonArray.getJSONObject(i).toString(), getTItemClass());
                mHotList.add(hallProjectInfo);
            }
        }catch (JSONException e){
            // If an element fails, hot entries parsed before it stay in mHotList.
            e.printStackTrace();
        }

    }
    //generate a show data list no nested type data
    private void generateShowData(List<HallProjectInfo> dataList){

        // Hot projects are flagged isHot and placed before every regular project.
        for (HallProjectInfo hallProjectInfo: mHotList) {
            hallProjectInfo.isHot = true;
            mShowDataList.add(hallProjectInfo);
            if(hallProjectInfo.machine_info ==null ||hallProjectInfo.machine_info.size() == 0){
                continue;
            }
            for (MainHallNeedMachineInfo mainHallMachineInfo:hallProjectInfo.machine_info) {
                // Copying need_id lets each machine row identify its parent project on its own.
                mainHallMachineInfo.need_id = hallProjectInfo.need_id;
            }
            //add a action view to end
            hallProjectInfo.machine_info.get(hallProjectInfo.machine_info.size() -1).showbtn =true;
            // Only the last machine row gets the button and the project's status_action; with 3
            // machines, the third row carries them.
            hallProjectInfo.machine_info.get(hallProjectInfo.machine_info.size() -1).status_action = hallProjectInfo.status_action;
            mShowDataList.addAll(hallProjectInfo.machine_info);
        }

        // Regular projects get the same expansion as hot ones, but isHot is not set.
        for (HallProjectInfo hallProjectInfo: dataList
             ) {
            mShowDataList.add(hallProjectInfo);
            if(hallProjectInfo.machine_info ==null ||hallProjectInfo.machine_info.size() == 0){
                continue;
            }
            for (MainHallNeedMachineInfo mainHallMachineInfo:hallProjectInfo.machine_info
                    ) {
                mainHallMachineInfo.need_id = hallProjectInfo.need_id;
            }
            //add a action view to end
            hallProjectInfo.machine_info.get(hallProjectInfo.machine_info.size() -1).showbtn =true;
            hallProjectInfo.machine_info.get(hallProjectInfo.machine_info.size() -1).status_action = hallProjectInfo.status_action;

            mShowDataList.addAll(hallProjectInfo.machine_info);
        }
        //add empty hint view
        if(isLastPage()&&dataList.size()>0 ){
            EmptyObjectView emptyView = new EmptyObjectView();
            emptyView.emptyString ="没有更多数据了~";
            emptyView.showImage = false;
            mShowDataList.add(emptyView);
        }else if (mList.size() ==0){
            EmptyObjectView emptyView = new EmptyObjectView();
            emptyView.emptyString ="暂无相关数据";
            emptyView.showImage = true;
            mShowDataList.add(emptyView);
        }
    }

    @Override
    protected Class<HallProjectInfo> getTItemClass() {
        return HallProjectInfo.class;
    }

    @Override
    public void loadMoreData(ListResponse<HallProjectInfo> pageListResponse) {
        super.loadMoreData(pageListResponse);
        // The cast throws ClassCastException unless the page passed in is an OrderHallResponse.
        OrderHallResponse orderHallResponse = (OrderHallResponse)pageListResponse;
        // This reads this object's current_page after the parent call: page 1 replaces the rows,
        // and any other page appends.
        if(current_page == 1){
            mShowDataList.clear();
        }
        mShowDataList.addAll(orderHallResponse.mShowDataList);
    }
}
