/*
 * Summary row for one order in a list, extending NeedBasicInfo with the contractor, bargaining
 * result, fees, and the status and failure reason of each stage from entry through punch-in, exit
 * and final settlement. Apart from the inherited getStatusText it holds no logic: every method
 * here is a plain getter or setter over these fields.
 */
package com.sollelix.www.honglonglong.datamodel;

public class OrderSummaryInfo extends NeedBasicInfo {
	public String order_id;
	public String gc_name;
	/**
	 * Redeclares gc_phone, hiding NeedBasicInfo.gc_phone; getGc_phone and setGc_phone use this
	 * field, while code reaching the object as a NeedBasicInfo sees the parent's separate copy.
	 */
	public String gc_phone;

	public int yijia_status = -1;// -1初始化, 0议价成功, 1议价失败
	/**
	 * money and price are kept separately as received; unlike OrderStatusInfo there is no
	 * getWorkPrice here, so callers choose between them.
	 */
	public double money;// 机械金额
	public double price;// 机械金额

	public int work_in_status= -1;
	public String workin_fail_reason;// 进场费（客户新增审核不通过原因）

	/**
	 * punche_num defaults to 0.0, so an order without punch-in data shows a zero count rather than
	 * a sentinel.
	 */
	public double punche_num = 0.0d;//出勤天数
	public int punche_status= -1;//出勤打卡状态
	/**
	 * punche_pay_status follows the -1 default of the other stage flags and, as in
	 * OrderStatusInfo, pairs with an amount, a reason and a start and end time.
	 */
	public int punche_pay_status = -1;//额外补贴状态
	public double punche_pay_money;
	public String punche_pay_reason;
	public String punche_pay_start_time;
	public String punche_pay_end_time;

	public int work_out_status= -1;// 退场 -1 0 1 2进行中失败成功
	public String workout_fail_reason;// 退场费（客户新增审核不通过原因）

	public int liquidation_status= -1;// 终结算审核 -1 0 1 2进行中失败成功
	/**
	 * liquidation_start_time exists only in this summary; OrderStatusInfo carries just the end
	 * time.
	 */
	public String liquidation_start_time;
	public String liquidation_end_time;
	public String liquidation_fail_reason;// 判单原因

	public String punche_reason;//扣款原因
	public String machine_name;

	public String getPunche_reason() {
		return punche_reason;
	}

	public void setPunche_reason(String punche_reason) {
		this.punche_reason = punche_reason;
	}

	/**
	 * inmoney and outmoney default to 0.0 here, not to the -1.0 unset marker used in
	 * OrderStatusInfo, so an absent fee reads as 0.
	 */
	public double inmoney;
	public double outmoney;

	public double getInmoney() {
		return inmoney;
	}

	public void setInmoney(double inmoney) {
		this.inmoney = inmoney;
	}

	public double getOutmoney() {
		return outmoney;
	}

	public void setOutmoney(double outmoney) {
		this.outmoney = outmoney;
	}

	public String getLiquidation_fail_reason() {
		return liquidation_fail_reason;
	}

	public void setLiquidation_fail_reason(String liquidation_fail_reason) {
		this.liquidation_fail_reason = liquidation_fail_reason;
	}

	/**
	 * Returns this class's own gc_phone field, not the one inherited from NeedBasicInfo.
	 */
	public String getGc_phone() {
		return gc_phone;
	}

	public void setGc_phone(String gc_phone) {
		this.gc_phone = gc_phone;
	}

	/**
	 * gc_name is declared here; OrderDetailInfo declares its own separately.
	 */
	public String getGc_name() {
		return gc_name;
	}

	public void setGc_name(String gc_name) {
		this.gc_name = gc_name;
	}


	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public int getYijia_status() {
		return yijia_status;
	}

	public void setYijia_status(int yijia_status) {
		this.yijia_status = yijia_status;
	}


	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}


	public int getWork_in_status() {
		return work_in_status;
	}

	public void setWork_in_status(int work_in_status) {
		this.work_in_status = work_in_status;
	}

	public String getWorkin_fail_reason() {
		return workin_fail_reason;
	}

	public void setWorkin_fail_reason(String workin_fail_reason) {
		this.workin_fail_reason = workin_fail_reason;
	}

	/**
	 * punche_num is a double, so fractional counts such as 2.5 pass through unchanged.
	 */
	public double getPunche_num() {
		return punche_num;
	}

	public void setPunche_num(double punche_num) {
		this.punche_num = punche_num;
	}


	public int getPunche_status() {
		return punche_status;
	}

	public void setPunche_status(int punche_status) {
		this.punche_status = punche_status;
	}

	public int getPunche_pay_status() {
		return punche_pay_status;
	}

	public void setPunche_pay_status(int punche_pay_status) {
		this.punche_pay_status = punche_pay_status;
	}

	public String getPunche_pay_reason() {
		return punche_pay_reason;
	}

	public void setPunche_pay_reason(String punche_pay_reason) {
		this.punche_pay_reason = punche_pay_reason;
	}

	public double getPunche_pay_money() {
		return punche_pay_money;
	}

	public void setPunche_pay_money(double punche_pay_money) {
		this.punche_pay_money = punche_pay_money;
	}

	public String getPunche_pay_start_time() {
		return punche_pay_start_time;
	}

	public void setPunche_pay_start_time(String punche_pay_start_time) {
		this.punche_pay_start_time = punche_pay_start_time;
	}

	public String getPunche_pay_end_time() {
		return punche_pay_end_time;
	}

	public void setPunche_pay_end_time(String punche_pay_end_time) {
		this.punche_pay_end_time = punche_pay_end_time;
	}

	public int getWork_out_status() {
		return work_out_status;
	}

	public void setWork_out_status(int work_out_status) {
		this.work_out_status = work_out_status;
	}

	public String getWorkout_fail_reason() {
		return workout_fail_reason;
	}

	public void setWorkout_fail_reason(String workout_fail_reason) {
		this.workout_fail_reason = workout_fail_reason;
	}

	public int getLiquidation_status() {
		return liquidation_status;
	}

	public void setLiquidation_status(int liquidation_status) {
		this.liquidation_status = liquidation_status;
	}

	public String getLiquidation_start_time() {
		return liquidation_start_time;
	}

	public void setLiquidation_start_time(String liquidation_start_time) {
		this.liquidation_start_time = liquidation_start_time;
	}

	public String getLiquidation_end_time() {
		return liquidation_end_time;
	}

	public void setLiquidation_end_time(String liquidation_end_time) {
		this.liquidation_end_time = liquidation_end_time;
	}

	/**
	 * machine_name appears only in this summary among these order classes.
	 */
	public String getMachine_name() {
		return machine_name;
	}

	public void setMachine_name(String machine_name) {
		this.machine_name = machine_name;
	}
}
