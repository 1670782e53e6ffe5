/*
 * A need's machine entry extended with the owning need id, an integer status code and a showbtn
 * flag that starts false.
 */
package com.sollelix.www.honglonglong.datamodel.mainhall;

import com.sollelix.www.honglonglong.datamodel.need.NeedMachineInfo;

public class MainHallNeedMachineInfo extends NeedMachineInfo{
    public String need_id;
    public int status_action;
    public boolean showbtn = false;

    /**
     * Only 5, 2 and 3 have their own labels. Every other value, including the default 0, falls
     * through to the last label.
     */
    public String getStatusText(){
        if(status_action == 5)
            return "招标中";
        else if(status_action == 2)
            return "施工中";
        else if(status_action == 3)
            return "已完工";
        else
            return "废单";
    }

}
