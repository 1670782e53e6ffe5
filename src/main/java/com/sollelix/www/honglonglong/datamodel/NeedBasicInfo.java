/*
 * Base need record extended by OrderDetailInfo and OrderSummaryInfo, holding the need fields plus
 * the status_action code that getStatusText turns into a label.
 */
package com.sollelix.www.honglonglong.datamodel;

public class NeedBasicInfo {
    public String gc_phone;
    public String area;
    public String need_id;
    public int source; // 是否是我的时候用我需要做标记，1我发布的需求，2我提交的报价

    public int access_count;
    public String duration;
    public String need_name;
    public String work_demand;
    public String work_condition;
    public String tag_img; // 圆圈的图片，没审核通过的一律是废单图片
    public int
            status_action; // 这个字段用来控制废单状态的，-1初始化，0待审核，1审核失败，2洽谈中，3完工结算，4判单失败, 5进入仲裁流程

    public int vip = 0; // 是否加急
    public boolean first_item = false;
    public boolean isHot = false;

    public static final int STATUS_INIT = -1;
    public static final int STATUS_START = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_PROCESS = 3;

    /**
     * Only status_action 5, 2 and 3 get their own labels; every other value, including the -1
     * default, 0, 1 and 4, returns "废单". Subclasses may override this, as OrderDetailInfo does for
     * 4.
     */
    public String getStatusText() {
        if (status_action == 5) {
            return "招标中";
        } else if (status_action == 2) {
            return "施工中";
        } else if (status_action == 3)
        {
            return "已完工";
        } else {
            return "废单";
        }
    }
}
