package com.sollelix.www.honglonglong.datamodel.ordersitem;

/**
 * One bid row of an order. money, workin_money and workout_money are in ten-thousand units, per
 * the list above.
 */
public class NeedDetailOrderInfo {

    /*
brands	String	机构品牌
jxzj_thumb	String	贷款缩略图
machine_id	String	设备ID
machine_name	String	设备名称
money	double	竞价金额(万元)
offer_type	int	竞价方式 0按次，1按天,2按月,3按年
order_id	String	订单ID
order_num	String	订单状态 0待支付 1待确认 2已确认 3已拒绝
type_id	int	需求单ID
unit	int	竞价单位 1年 2月 3日
unit_name	String	单位
workin_money	double	进场费(万元)
workout_money	double	撤场费(万元)
     */
    public String order_id;
    public String machine_id;
    public String machine_name;
    public String model;
    public double money;
    public String unit_name;
    public int unit;
    public String order_num;
    public String jxzj_thumb;
    public String brands;
    public double workin_money;
    public double workout_money;
    public int type_id;
    public int offer_type;
}
