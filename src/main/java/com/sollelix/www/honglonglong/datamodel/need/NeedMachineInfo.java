/*
 * Describes one machine line of a need: type, size, count, unit, specification, total workload,
 * start time and reply counters. Two methods compose display text from these fields.
 */
package com.sollelix.www.honglonglong.datamodel.need;

public class NeedMachineInfo {
    /**
     * 主键
     */
    public String need_detail_id;
    /**
     * 报价方式
     * 0：预算费
     * 1：保底费
     * 2:预算费*工量
     */
    public String offer_type;

    /**
     * 大类
     */
    public int type_id;
    public String type_name;

    /**
     * 型号
     */
    public int size_id;
    public String size_name;
    public int number;

    /**
     * 单位
     */
    public String unit_name;

    /**
     * 规格
     */
    public String norm;
    public String start_time;
    public int total;

    /**
     * 已回复
     */
    public int reply_total;

    /**
     * 未回复
     */
    public int reply_end;

    public String getMainDes(){ // 挖掘机 50-60 3台
        // size_name is a String, so the char and the int are appended as text, and a null
        // size_name appears as "null".
        return size_name + ' ' + number + " 台";
    }

    /**
     * With total 100, unit_name "h" and start_time "T", the label text is followed by "100 h | T"
     * and then the suffix.
     */
    public String getSubDes(){
        return "总工作量： " + total + ' ' + unit_name + " | " + start_time +" 进场";
    }

}
