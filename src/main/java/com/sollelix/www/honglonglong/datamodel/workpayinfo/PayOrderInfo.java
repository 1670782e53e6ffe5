/*
 * Bean for a machine's pay order, holding price, units and entry and exit fees as doubles. The
 * fields are public and also have matching getters and setters. Both paths reach the same storage,
 * so a direct field write is seen by the getter. Setters store what they are given with no checks
 * or conversions. getWorkUnitDes is the only method that derives a value, combining money with
 * unit_name.
 */
package com.sollelix.www.honglonglong.datamodel.workpayinfo;

import com.baimi.comlib.StringExt;

public class PayOrderInfo {
    public String pay_type;
    public int type_id;
    public String jxzj;
    public String jxzj_thumb;
    public String machineid;
    public String machine_name;
    public int unit;
    public double money; //单位：万元
    public String unit_name;

    public double workin_money; //单位：万元
    public double workout_money; //单位：万元
    public int offer_type;
    public double p_money;
    /**
     * Each accessor below only reads or writes its own field. Nothing ties unit to unit_name, so a
     * caller changing one must update the other itself.
     */
    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public int getOffer_type() {
        return offer_type;
    }

    public void setOffer_type(int offer_type) {
        this.offer_type = offer_type;
    }


    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public String getJxzj() {
        return jxzj;
    }

    public void setJxzj(String jxzj) {
        this.jxzj = jxzj;
    }

    public String getJxzj_thumb() {
        return jxzj_thumb;
    }

    public void setJxzj_thumb(String jxzj_thumb) {
        this.jxzj_thumb = jxzj_thumb;
    }

    public String getMachine_name() {
        return machine_name;
    }

    public void setMachine_name(String machine_name) {
        this.machine_name = machine_name;
    }

    public String getMachineid() {
        return machineid;
    }

    public void setMachineid(String machineid) {
        this.machineid = machineid;
    }

    public double getP_money() {
        return p_money;
    }

    public void setP_money(double p_money) {
        this.p_money = p_money;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public double getWorkin_money() {
        return workin_money;
    }

    public void setWorkin_money(double workin_money) {
        this.workin_money = workin_money;
    }

    public double getWorkout_money() {
        return workout_money;
    }

    public void setWorkout_money(double workout_money) {
        this.workout_money = workout_money;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    /**
     * Joins the text StringExt.get10ThousandValue makes from money with "/" and unit_name. A null
     * unit_name shows up as "null", through ordinary string concatenation.
     */
    public String getWorkUnitDes() {
        return StringExt.get10ThousandValue(money) + "/" + unit_name;
    }
}
