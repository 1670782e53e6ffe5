/*
 * Declares a wallet screen with no behaviour beyond its NetWrapperActivity base.
 */
package com.sollelix.www.honglonglong.ui.wallet;

import com.sollelix.www.honglonglong.NetWrapperActivity;

public class ActivityIceMoneyInfo extends NetWrapperActivity {
}
