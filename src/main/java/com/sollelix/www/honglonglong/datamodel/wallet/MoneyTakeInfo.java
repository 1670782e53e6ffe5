package com.sollelix.www.honglonglong.datamodel.wallet;

/**
 * 提现用戶信息
 *
 *
 * */
public class MoneyTakeInfo {

    public String name; // 帐号用户名
    public String card_num; // 银行交易号
    public String bank; //银行或者云闪付，或者微信支付宝支付等
    public int status; // 状态，0未绑定，1已经绑定
    /**
     * No code 2 is listed; other values match none of the three channels.
     */
    public int type;   // 1为银行，4为支付宝，3为微信

}
