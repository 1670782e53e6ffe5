/*
 * Submits a withdrawal to wallet/takemoney with a type, the money as a double, the bank, the card
 * number and a name.
 */
package com.sollelix.www.honglonglong.request;

/**
 * 提现
 */
public class WithDrawRequest extends HLLAuthRequest {

    public int type;
    public double money;
    public String bank;
    public String card_num;
    public String name;

    public String getPath() {
        return "wallet/takemoney";
    }
}
