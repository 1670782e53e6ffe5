package com.sollelix.www.honglonglong.datamodel.wallet;

/**
 * * 提现接口
 *
 */
public class WithDrawInfo {
    public double balance; //账户余额,
    public int take_count;//提现次数,
    /**
     * Defaults to null until populated, so check it before use.
     */
    public MoneyTakeInfo take_info;//提现信息
}
