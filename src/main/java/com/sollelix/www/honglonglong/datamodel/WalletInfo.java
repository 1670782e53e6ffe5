/*
 * Pairs a numeric balance with a list of MoneyDetailInfo entries.
 */
package com.sollelix.www.honglonglong.datamodel;

import java.util.List;

public class WalletInfo {
  public double balance;
  public List<MoneyDetailInfo> list;

  public double getBalance() {
    return balance;
  }
}
