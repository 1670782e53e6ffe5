/*
 * Gives PayRequestInfo the IUIPayBaseInfo marker plus an integer type, so request entries can be
 * handled as IUIPayBaseInfo items.
 */
package com.sollelix.www.honglonglong.datamodel.workpayinfo;

import com.hll.common.commondata.PayRequestInfo;

/**
 * 所有的二维码、濒临到期、等待打款，打款记录结构体统一成一个struct，分类型
 */
public class PayItemInfo extends PayRequestInfo implements IUIPayBaseInfo {
    public PayItemInfo() {
        type = 0;
    }

    /**
     * Copies six values from info through the inherited setters, then stores _type. A null info
     * throws NullPointerException at the first field read.
     */
    public PayItemInfo(PayRequestInfo info, int _type) {
        this.setMoney(info.money);
        this.setNum(info.num);
        this.setPayrequest_id(info.payrequest_id);
        this.setTime(info.time);
        this.setMoney_no(info.money_no);
        this.setMoney_yes(info.money_yes);
        type = _type;
    }

    public int type;//0全部，1濒临到期，2打款记录单列显示

}
