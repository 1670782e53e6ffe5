package com.sollelix.www.honglonglong.datamodel.ordersitem;

import java.util.List;

/**
 * Money here is a double, while the statement view classes keep it as a String.
 */
public class OrderNeedInfo {
    /*
    status_action	int	根据此字段进行tab切换操作，1对账，2 成交
need_id	String	需求ID
need_name	String	需求名称
statement_money	double	对账总金额
success_num	int	成交设备数（1个设备即为1）
machine_info	array	需求中设备详情
machine_list	array	需求中单个设备的成交详情
statement_list	array	对账日报表数组
     */

    public int status_action;
    public String need_id;
    public String need_name;
    public double statement_money;
    public int success_num;

    /**
     * Each entry carries its own order_list of NeedDetailOrderInfo rows.
     */
    public List<OrderMachineInfo> machine_info;

    public int require_status;//订单状态  0-生成周期   1-竞价选型  2-对账选型  3-竞价选型暂停  4-对账选型暂停  5-工作进行中  9-已取消

    public List<NeedDetailOrderInfo> machine_list;

    public List<StatementDetailViewInfo> statement_list;
}
