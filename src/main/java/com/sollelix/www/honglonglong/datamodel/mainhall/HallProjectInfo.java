/*
 * Extends the basic need record with the list of machine entries attached to the project.
 */
package com.sollelix.www.honglonglong.datamodel.mainhall;

import com.sollelix.www.honglonglong.datamodel.NeedBasicInfo;

import java.util.List;

public class HallProjectInfo extends NeedBasicInfo {
    public List<MainHallNeedMachineInfo> machine_info;
}
