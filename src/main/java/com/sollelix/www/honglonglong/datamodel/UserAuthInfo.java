/*
 * Holds a user's identity-verification and company-verification details as public fields, and most
 * of them also have a getter and setter. Two status codes drive the class: action for the personal
 * record and company_action for the company record, and both are read against the constants
 * defined in UserInfo. canEdit and canCompanyEdit turn those codes into a yes/no answer on whether
 * the matching record is still in an editable state. UserInfo.updateNewUserInfo(UserAuthInfo)
 * copies name, action, company_name, company_action, roleid and bind_status from here into the
 * stored profile.
 */
package com.sollelix.www.honglonglong.datamodel;

public class UserAuthInfo {
  public String phone;
  public String name;

  //实名认证
  public String sfzh;
  public String sfz1;
  public String sfz1_thumb;
  public String sfz2;
  public String sfz2_thumb;

  /**
   * Personal status code, compared with the UserInfo.ACTION_* values. The int default of 0 equals
   * ACTION_INIT, so a freshly built object passes canEdit.
   */
  public int action;
  public String msg;

  //加入/创建的有效的团队/公司的名称
  public String company_name;
  public String description;

  //0表示默认未添加公司
  //1表示审核中 2表示通过了 3表示审核失败
  public int company_action = 0;

  /**
   * Nothing in this class reads it; UserInfo copies it unchanged into its own roleid and persists
   * it there.
   */
  public int roleid;

  public String company_phone;
  public String company_yyzz;
  public String company_yyzz_thumb;
  public String company_khxkz;
  public String company_khxkz_thumb;

  //后方添加的用户名
  public String username;

  //-1表示待绑定,1表示审核中,2表示绑定成功,3表示绑定失败
  public String bind_status;

  public String getCompany_phone() {
    return company_phone;
  }

  public void setCompany_phone(String company_phone) {
    this.company_phone = company_phone;
  }

  public String getCompany_yyzz() {
    return company_yyzz;
  }

  public void setCompany_yyzz(String company_yyzz) {
    this.company_yyzz = company_yyzz;
  }

  public String getCompany_yyzz_thumb() {
    return company_yyzz_thumb;
  }

  public void setCompany_yyzz_thumb(String company_yyzz_thumb) {
    this.company_yyzz_thumb = company_yyzz_thumb;
  }

  public String getCompany_khxkz() {
    return company_khxkz;
  }

  public void setCompany_khxkz(String company_khxkz) {
    this.company_khxkz = company_khxkz;
  }

  public String getCompany_khxkz_thumb() {
    return company_khxkz_thumb;
  }

  public void setCompany_khxkz_thumb(String company_khxkz_thumb) {
    this.company_khxkz_thumb = company_khxkz_thumb;
  }

  public int getCompany_action() {
    return company_action;
  }

  public void setCompany_action(int company_action) {
    this.company_action = company_action;
  }

  public int getRoleid() {
    return roleid;
  }

  public void setRoleid(int roleid) {
    this.roleid = roleid;
  }

  public String getCompany_name() {
    return company_name;
  }

  public void setCompany_name(String company_name) {
    this.company_name = company_name;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public int getAction() {
    return action;
  }

  public void setAction(int action) {
    this.action = action;
  }

  public String getMsg() {
    return msg;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public String getSfzh() {
    return sfzh;
  }

  public void setSfzh(String sfzh) {
    this.sfzh = sfzh;
  }

  public String getSfz1() {
    return sfz1;
  }

  public void setSfz1(String sfz1) {
    this.sfz1 = sfz1;
  }

  public String getSfz1_thumb() {
    return sfz1_thumb;
  }

  public void setSfz1_thumb(String sfz1_thumb) {
    this.sfz1_thumb = sfz1_thumb;
  }

  public String getSfz2() {
    return sfz2;
  }

  public void setSfz2(String sfz2) {
    this.sfz2 = sfz2;
  }

  public String getSfz2_thumb() {
    return sfz2_thumb;
  }

  public void setSfz2_thumb(String sfz2_thumb) {
    this.sfz2_thumb = sfz2_thumb;
  }

  /**
   * 是否可以操作
   */
  public boolean canEdit() {
    // True only for ACTION_INIT (0) or ACTION_FAILED (2). ACTION_CHECK (1), ACTION_INTERSHIP (3),
    // ACTION_OFFICIAL (4) and any other value give false.
    return action == UserInfo.ACTION_INIT || action == UserInfo.ACTION_FAILED;
  }

  /**
   * Uses the company scale, where failure is 3 rather than 2. It is true for 0 or 3, and false for
   * 1 (checking), 2 (passed) or any other value.
   */
  public boolean canCompanyEdit() {
    return company_action == UserInfo.COMPANY_ACTION_INIT || company_action == UserInfo.COMPANY_ACTION_FAILED;
  }
}
