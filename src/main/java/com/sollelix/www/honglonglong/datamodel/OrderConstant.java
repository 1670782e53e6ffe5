/*
 * Groups int codes for three status families: per-step results from -1 (none) to 2 (failed),
 * project stages 0 to 6, and status_action values 0 to 5.
 */
package com.sollelix.www.honglonglong.datamodel;

public class OrderConstant {
    public static final int NONE = -1;
    public static final int IS_WORK_START = 0;
    public static final int IS_WORK_SUCCESS = 1;
    public static final int IS_WORK_FAILED = 2;

    //	 1-进场中 2-打卡中、3-退场中、4-终结算中、5-完工结算、 6-废单
    public static final int PROJECT_STATUS_ONBARGING = 0;
    /**
     * OrderStatusInfo compares its status field against these stage codes in getPricePreText and
     * hasStartWork.
     */
    public static final int PROJECT_STATUS_WORK_IN = 1;
    public static final int PROJECT_STATUS_PUNCHE = 2;
    public static final int PROJECT_STATUS_WORK_OUT = 3;
    public static final int PROJECT_STATUS_FINAL_CASH = 4;
    public static final int PROJECT_STATUS_FINISH = 5;
    public static final int PROJECT_STATUS_DISMISS = 6;

    public static final int PROJECT_PROGRESS_STATUS_START = 0;
    public static final int PROJECT_PROGRESS_STATUS_SUCCESS = 1;
    public static final int PROJECT_PROGRESS_STATUS_FAILED = 2;


    /**
     * These match the status_action literals tested in getStatusText; for example 4 is the branch
     * OrderDetailInfo splits on fail_reason.
     */
    public static final int STATUS_ACTION_WAITING_CHECK = 0;
    public static final int STATUS_ACTION_CHECK_FAILED = 1;

    public static final int STATUS_ACTION_PROGRESS = 2;
    public static final int STATUS_ACTION_FINISH = 3;
    public static final int STATUS_ACTION_DISMISS = 4;
    public static final int STATUS_ACTION_ARGUE = 5;

}
