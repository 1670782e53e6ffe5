/*
 * Holds two string keys, one naming a completed wallet charge and one for its status.
 */
package com.sollelix.www.honglonglong.ui.wallet;

public class WalletConstant {

    /**
     * 充值完成
     */
    public static final String CHARGE_IN_COMPLETED = "com.www.hll.wallet.chargein.complete";

    public static final String CHARGE_IN_STATUS_KEY = "com.www.hll.wallet.chargein.status";

}
