/*
 * Authenticated, paged order list.
 */
package com.sollelix.www.honglonglong.request;

/**
 * 订单列表
 */
public class OrderListRequest extends HLLAuthRequest {
    public int type = 0;//0进行中，1已完成，3待客户确认，4待雇主为认证 2已拒绝
    public int page = 1;


    @Override
    public String getPath() {
        // Types 2 and 4 go to the statement list; 0, 1, 3 and any other value use order/list.
        if (type == 2 || type == 4) {
            return "order/statement_list";
        }
        return "order/list";
    }
}
