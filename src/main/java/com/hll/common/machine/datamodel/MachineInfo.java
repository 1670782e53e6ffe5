/*
 * Plain data holder for one machine, filled through its public fields. Its only logic is
 * getStatusInfo, which turns the review code and, once the review has passed, the work code into
 * the text of the machine card.
 */
package com.hll.common.machine.datamodel;

/**
 * One machine of the owner. action is the review state: 0 saved, not submitted; 1 under review;
 * 2 passed; 3 refused, with the reason in msg. Once passed, status is 1 idle, 2 at work, 3 offline.
 * Each photo comes as the full image and its _thumb.
 */
public class MachineInfo {
    /**
     * Review codes held in action; getStatusInfo checks these before it looks at status.
     */
    public static final int ACTION_SAVED = 0, ACTION_CHECK = 1, ACTION_PASS = 2, ACTION_REFUSED = 3;
    /**
     * Work codes held in status; getStatusInfo reads them only when action is ACTION_PASS or a
     * code it does not know.
     */
    public static final int STATUS_IDLE = 1, STATUS_WORKING = 2, STATUS_OFFLINE = 3;

    public String machineid;
    public String name;
    public int type;
    public int size;
    public String size_name;
    public String brands;
    public String model;
    public String description;
    public String companyname;
    public String address;
    public double lat;
    public double lon;
    public int action;
    public int status;
    public String msg;

    /**
     * Each photo is a pair of full image and _thumb. Only the _thumb fields have getters, so the
     * full images are read through the public fields.
     */
    public String czz;
    public String czz_thumb;
    public String jxhgz;
    public String jxhgz_thumb;
    public String cpmp;
    public String cpmp_thumb;
    public String jxzj;
    public String jxzj_thumb;
    public String jxbm;
    public String jxbm_thumb;
    public String jxzcm;
    public String jxzcm_thumb;

    public String getMachineid() {
        return machineid;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getMsg() {
        return msg;
    }

    public String getCzz_thumb() {
        return czz_thumb;
    }

    public String getJxhgz_thumb() {
        return jxhgz_thumb;
    }

    public String getCpmp_thumb() {
        return cpmp_thumb;
    }

    public String getJxzj_thumb() {
        return jxzj_thumb;
    }

    public String getJxbm_thumb() {
        return jxbm_thumb;
    }

    public String getJxzcm_thumb() {
        return jxzcm_thumb;
    }

    /**
     * The state text of the machine card.
     */
    public String getStatusInfo() {
        // Action decides first: a machine saved, under review or refused returns its review text
        // here, so its status is never shown.
        switch (action) {
            case ACTION_SAVED:
                return "待提交";
            case ACTION_CHECK:
                return "审核中";
            case ACTION_REFUSED:
                return "审核未通过";
            default:
                break;
        }
        // Reached for ACTION_PASS and for any unknown action code. For example, action 2 with
        // status 2 gives 工作中, while action 2 with status 0 or any other code gives 审核通过.
        switch (status) {
            case STATUS_IDLE:
                return "空闲";
            case STATUS_WORKING:
                return "工作中";
            case STATUS_OFFLINE:
                return "已下线";
            default:
                return "审核通过";
        }
    }
}
