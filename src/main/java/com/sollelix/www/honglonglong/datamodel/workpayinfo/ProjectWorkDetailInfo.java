/*
 * Adds the project's name and picture, its orders and its payment history to PayRequestInfo, so
 * the inherited amounts and getters also serve the detail page.
 */
package com.sollelix.www.honglonglong.datamodel.workpayinfo;

import com.hll.common.commondata.PayRequestInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作详情: a pay request with its project, its orders and its past payments. status 2 is dismissed.
 */
public class ProjectWorkDetailInfo extends PayRequestInfo {
    public String project_name;
    public String img;
    public String img_thumb;
    public int status;
    public List<PayOrderInfo> orders = new ArrayList<>();
    public List<HistoryPayInfo> pays;

    public String getProject_name() {
        return project_name;
    }

    public String getImg() {
        return img;
    }

    public String getImg_thumb() {
        return img_thumb;
    }

    public int getStatus() {
        return status;
    }

    /**
     * A reply without orders gives an empty list here, so callers can loop without a null check.
     */
    public List<PayOrderInfo> getOrders() {
        if (orders == null) {
            orders = new ArrayList<>();
        }
        return orders;
    }

    /**
     * Unlike getOrders, this returns the field as parsed, which is null when the reply has no
     * history.
     */
    public List<HistoryPayInfo> getPays() {
        return pays;
    }
}
