/*
 * Tracks one machine's order through bargaining, entry, daily punch-in, exit and final settlement,
 * each stage with its own status flag and failure reason, plus the fees and the service and tax
 * rates. The derived getters pick a fee from paired fields: getWorkPrice prefers price over money,
 * and getWorkInPrice and getWorkOutPrice prefer the price field, then the money field, skipping
 * any still at the -1.0 sentinel. The two instruction strings scale fees by one minus both rates,
 * round to cents and format them for display; getPricePreText and hasStartWork read the project
 * stage from status.
 */
package com.sollelix.www.honglonglong.datamodel;

import com.baimi.comlib.StringExt;

import java.math.BigDecimal;

public class OrderStatusInfo {
	public String order_id;
	public String id;
	public String machine_id;
	/**
	 * Compared against the OrderConstant.PROJECT_STATUS codes 0 to 6 by getPricePreText and
	 * hasStartWork.
	 */
	public int status;
	public int replay_num;
	public double price;
	public double money;
	public int is_winner;

	public int yijia_status = -1;// 议价状态 -1初始, 0议价成功, 1议价失败
	public double after_tax_money;//税后金额 前台计算
	public double unpaid_money;//待付金额 前台计算

	/**
	 * The -1.0 defaults on these four fee fields mark a value as unset; getWorkInPrice and
	 * getWorkOutPrice test for exactly -1 to fall back.
	 */
	public double inprice = -1.0;// 进场费: 工人为进场价，包工为进场定额
	public double outprice = -1.0;// 退场费: 工人为退场价，包工为退场定额
	public double inmoney = -1.0;
	public double outmoney = -1.0;
	public String punche_reason;//扣款原因

	public int work_in_status = -1;// 进场标志 -1初始, 0进场中, 1进场成功，2进场失败
	public String workin_fail_reason;// 进场扣款原因

	public int punche_status = -1;// 打卡标志 -1初始化 ,  0 进行中 , 1 成功 ,2 失败
	public double punche_num; //打卡数量
	public double punche_money;//打卡工资 前台计算
	public double punche_pay_money; //补贴费用
	/**
	 * punche_pay_status starts at -1 like the other stage flags, though it carries no comment of
	 * its own.
	 */
	public int punche_pay_status = -1;
	public String punche_pay_reason;
	public String punche_pay_start_time;
	public String punche_pay_end_time;

	public int work_out_status = -1;// 退场标志 -1初始化 , 0进行中 ,1成功,2失败
	public String workout_fail_reason;// 退场扣款原因

	public int liquidation_status = -1;// 终结算标志 -1初始化 ,0进行中, 1成功,2失败
	public String liquidation_end_time;// 清算时间
	public String liquidation_fail_reason;// 清算扣款原因

	/**
	 * Rates are fractions subtracted from 1 in the instruction strings; the 0.0 defaults give a
	 * factor of 1, so amounts pass through only rounded.
	 */
	public double service_rate = 0.0; //服务费
    public double tax_rate = 0.0; // 税率

	public double getAfter_tax_money() {
		return after_tax_money;
	}

	public void setAfter_tax_money(double after_tax_money) {
		this.after_tax_money = after_tax_money;
	}

	public double getUnpaid_money() {
		return unpaid_money;
	}

	public void setUnpaid_money(double unpaid_money) {
		this.unpaid_money = unpaid_money;
	}

	public double getPunche_money() {
		return punche_money;
	}

	public void setPunche_money(double punche_money) {
		this.punche_money = punche_money;
	}

	public double getService_rate() {
		return service_rate;
	}

	public void setService_rate(double service_rate) {
		this.service_rate = service_rate;
	}

	public double getTax_rate() {
		return tax_rate;
	}

	public void setTax_rate(double tax_rate) {
		this.tax_rate = tax_rate;
	}

	public double getInprice() {
        return inprice;
    }

    public void setInprice(double inprice) {
        this.inprice = inprice;
    }

    public double getOutprice() {
        return outprice;
    }

    public void setOutprice(double outprice) {
        this.outprice = outprice;
    }

	public String getPunche_reason() {
		return punche_reason;
	}

	public void setPunche_reason(String punche_reason) {
		this.punche_reason = punche_reason;
	}

	public String getLiquidation_end_time() {
		return liquidation_end_time;
	}

	public void setLiquidation_end_time(String liquidation_end_time) {
		this.liquidation_end_time = liquidation_end_time;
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

	public int getIs_winner() {
		return is_winner;
	}

	public void setIs_winner(int is_winner) {
		this.is_winner = is_winner;
	}


	public String getMachine_id() {
		return machine_id;
	}

	public void setMachine_id(String machine_id) {
		this.machine_id = machine_id;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getReplay_num() {
		return replay_num;
	}

	public void setReplay_num(int replay_num) {
		this.replay_num = replay_num;
	}


	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}


	public int getYijia_status() {
		return yijia_status;
	}

	public void setYijia_status(int yijia_status) {
		this.yijia_status = yijia_status;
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

	public int getPunche_status() {
		return punche_status;
	}

	public void setPunche_status(int punche_status) {
		this.punche_status = punche_status;
	}

	public double getPunche_num() {
		return punche_num;
	}

	public void setPunche_num(double punche_num) {
		this.punche_num = punche_num;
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


	public String getLiquidation_fail_reason() {
		return liquidation_fail_reason;
	}

	public void setLiquidation_fail_reason(String liquidation_fail_reason) {
		this.liquidation_fail_reason = liquidation_fail_reason;
	}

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

	/**
	 * A price of exactly 0 counts as absent and money is used instead; price 0 with money 800
	 * gives 800, while price 50 gives 50 whatever money is.
	 */
	public double getWorkPrice() {
	    return 0 == price ? money : price;
    }

    /**
     * Reads as inprice unless it is -1, else inmoney unless it is -1, else 0; for example inprice
     * -1 with inmoney 200 gives 200, and both at -1 gives 0.
     */
    public double getWorkInPrice() {
	    return -1 == inprice ? -1 == inmoney ? 0 : inmoney : inprice;
    }

    /**
     * Same fallback chain for exit fees: outprice, then outmoney, then 0 when both are still -1.
     */
    public double getWorkOutPrice() {
        return -1 == outprice ? -1 == outmoney ? 0 : outmoney : outprice;
    }


	/**
	 * Status 0 (bargaining) and 6 (dismissed) show the quote label "报价"; every other code,
	 * including unknown ones, shows "成交价".
	 */
	public String getPricePreText() {
		if (status == OrderConstant.PROJECT_STATUS_ONBARGING || status == OrderConstant.PROJECT_STATUS_DISMISS) {
			return "报价";
		} else {
			return "成交价";
		}
	}

	public String getInstructionString(String unit) {
		// With service_rate 0.05 and tax_rate 0.06 the factor is 0.89; rates summing above 1 make
		// it negative.
		double netFactor = 1 - service_rate - tax_rate;
		// Unlike getMyInstructionString this scales money, inmoney and outmoney directly, without
		// the fallbacks, so an unset inmoney of -1.0 becomes -0.89 at that factor.
		double tempMoney = money * netFactor;
		double tempInMoney = inmoney * netFactor;
		double tempOutMoney = outmoney * netFactor;

		// BigDecimal rounds half-up to two decimals, so 445.125 becomes 445.13 before
		// get10ThousandValue formats it; the double is converted with its exact binary value, so a
		// product stored just below a half cent rounds down.
		tempMoney = new BigDecimal(tempMoney).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		tempInMoney = new BigDecimal(tempInMoney).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		tempOutMoney = new BigDecimal(tempOutMoney).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

		// unit is appended only after the first amount; the entry and exit fees are shown without
		// it.
		return "(扣除服务费和税费,实际可得" + StringExt.get10ThousandValue(tempMoney) + "/" + unit + ", "
				+ StringExt.get10ThousandValue(tempInMoney) + "进场费, " + StringExt.get10ThousandValue(tempOutMoney)  + "退场费)";
	}

	/**
	 * Same formatting as getInstructionString but on the fallback-resolved fees; for example price
	 * 0, money 500, inprice and inmoney both -1 and a factor of 0.89 give 445.0 per unit and 0.0
	 * entry fee before formatting.
	 */
	public String getMyInstructionString(String unit) {
		double netFactor = 1 - service_rate - tax_rate;
		double tempPrice = getWorkPrice() * netFactor;
		double tempInPrice = getWorkInPrice() * netFactor;
		double tempOutPrice = getWorkOutPrice() * netFactor;

		tempPrice = new BigDecimal(tempPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		tempInPrice = new BigDecimal(tempInPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		tempOutPrice = new BigDecimal(tempOutPrice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

		return "(扣除服务费和税费,实际可得" + StringExt.get10ThousandValue(tempPrice) + "/" + unit + ", "
				+ StringExt.get10ThousandValue(tempInPrice) + "进场费, " + StringExt.get10ThousandValue(tempOutPrice)  + "退场费)";
	}

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * info starts as an empty string rather than null, so getInfo returns "" until setInfo stores
     * something else.
     */
    private String info = "";

    /**
     * True only for stages 2, 3 and 4 (punch-in, exit, final settlement); entry (1), finished (5),
     * bargaining (0) and dismissed (6) all return false.
     */
    public boolean hasStartWork() {
		return  status == OrderConstant.PROJECT_STATUS_PUNCHE ||
				status == OrderConstant.PROJECT_STATUS_WORK_OUT ||
				status == OrderConstant.PROJECT_STATUS_FINAL_CASH;
	}
}
