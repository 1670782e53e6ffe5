/*
 * Keeps a user's profile in memory and mirrors most of it to local key-value settings through
 * LocalSettingHelper, with one key per field. The constructor loads every keyed field with a
 * default, saveUserInfo writes them back, and clearUserInfo blanks the session fields and deletes
 * most keys. Both updateNewUserInfo overloads copy fields from another source and then call
 * saveUserInfo. company_name and company_action have no key, so they live only in the instance
 * that was given them, and a new UserInfo starts with null and 0. The class also defines the
 * status and role constants that UserAuthInfo compares against, and it formats the phone and name
 * for display.
 */
package com.sollelix.www.honglonglong.datamodel;

import com.baimi.comlib.LocalSettingHelper;
import com.baimi.comlib.StringExt;

public class UserInfo {
  /**
   * Each key pairs with one field. The constructor, saveUserInfo and clearUserInfo must all change
   * together when a key is added; otherwise a field ends up saved but never loaded, or never
   * cleared.
   */
  private static final String KEY_UID = "userinfo.uid";
  private static final String KEY_PHONE = "userinfo.phone";
  private static final String KEY_PWD = "userinfo.encode_pwd";
  private static final String KEY_NICK = "userinfo.nick";
  //用户真实姓名
  private static final String KEY_USER_NAME = "userinfo.user_name";
  private static final String KEY_IMGURL = "userinfo.img_url";
  private static final String KEY_ACTION = "userinfo.action";
  private static final String KEY_MACHINE_NUM = "userinfo.machine_num";
  private static final String KEY_INVITE_CODE = "userinfo.invite_code";
  private static final String KEY_ROLE_ID = "userinfo.role_id";
  private static final String KEY_TOKEN = "userinfo.token";
  private static final String KEY_BIND_STATUS = "userinfo.bind_status";

  private static final String KEY_LOGIN_NAME = "userinfo.login_name";
  private static final String KEY_LOGIN_TYPE = "userinfo.login_type";

  public String userid;
  public String phone;
  public String name;
  public String username;
  public String encodePwd;
  public String img_url;
  public int action;
  public int machine_num;
  public int roleid;

  //当前团队或者公司的名称
  public String company_name;
  //0默认表示没添加，1审核中，2审核通过，3审核失败
  public int company_action;

  //邀请码
  public String invite_code;

  public String getInvite_code() {
    return invite_code;
  }

  public void setInvite_code(String invite_code) {
    this.invite_code = invite_code;
  }

  //-1表示待绑定,1表示审核中,2表示绑定成功,3表示绑定失败
  public String bind_status;

  //通过验证码登录 是1 通过微信登录就是2
  public int loginType;
  /**
   * loginName and loginType are loaded and saved like the other keyed fields, but neither
   * updateNewUserInfo overload assigns them, so they change only through direct field writes.
   */
  public String loginName;

  /**
   * Persisted under KEY_TOKEN. It is copied by updateNewUserInfo(UserInfo) but not by the
   * UserAuthInfo overload, and clearUserInfo resets it to an empty string.
   */
  public String t;

  /**
   * Personal status codes; UserAuthInfo.canEdit treats only 0 and 2 as editable.
   */
  public static final int ACTION_INIT = 0, ACTION_CHECK = 1, ACTION_FAILED = 2,
      ACTION_INTERSHIP = 3, ACTION_OFFICIAL = 4;

  /**
   * Company status codes, numbered differently from the personal ones: failure is 3 here but 2
   * above.
   */
  public static final int COMPANY_ACTION_INIT = 0, COMPANY_ACTION_CHECK = 1,
      COMPANY_ACTION_PASS = 2, COMPANY_ACTION_FAILED = 3;

  /**
   * Role codes. roleid reads as 0 (ROLE_ID_NORMAL) when nothing is stored or after its key has
   * been removed.
   */
  public static final int ROLE_ID_NORMAL = 0, ROLE_ID_ADMIN = 1, ROLE_ID_MANAGER = 2;

  /**
   * Reads the stored values on every construction, so two instances built at different times can
   * differ if saveUserInfo ran in between. Missing keys give empty strings, 0, or "0" for
   * bind_status, which is the same value clearUserInfo assigns.
   */
  public UserInfo() {
    userid = LocalSettingHelper.getStringSharePreferValue(KEY_UID, "");
    phone = LocalSettingHelper.getStringSharePreferValue(KEY_PHONE, "");
    name = LocalSettingHelper.getStringSharePreferValue(KEY_NICK, "");
    username = LocalSettingHelper.getStringSharePreferValue(KEY_USER_NAME, "");
    img_url = LocalSettingHelper.getStringSharePreferValue(KEY_IMGURL, "");
    encodePwd = LocalSettingHelper.getStringSharePreferValue(KEY_PWD, "");
    action = LocalSettingHelper.getIntSharePreferValue(KEY_ACTION, 0);
    machine_num = LocalSettingHelper.getIntSharePreferValue(KEY_MACHINE_NUM, 0);
    invite_code = LocalSettingHelper.getStringSharePreferValue(KEY_INVITE_CODE, "");
    roleid = LocalSettingHelper.getIntSharePreferValue(KEY_ROLE_ID, 0);
    t = LocalSettingHelper.getStringSharePreferValue(KEY_TOKEN, "");
    bind_status = LocalSettingHelper.getStringSharePreferValue(KEY_BIND_STATUS, "0");
    loginName = LocalSettingHelper.getStringSharePreferValue(KEY_LOGIN_NAME, "");
    loginType = LocalSettingHelper.getIntSharePreferValue(KEY_LOGIN_TYPE, 0);
  }

  /**
   * action, machine_num, roleid, loginName and loginType keep their in-memory values. The login
   * keys are not removed, so they survive a clear and return in the next instance.
   */
  public void clearUserInfo() {
    // Only these session fields are blanked in memory; company_name and company_action are also
    // left unchanged.
    userid = "";
    phone = "";
    img_url = "";
    name = "";
    username = "";
    encodePwd = "";
    invite_code = "";
    t = "";
    bind_status = "0";

    // KEY_ACTION, KEY_MACHINE_NUM and KEY_ROLE_ID are deleted even though their fields keep their
    // values. A new UserInfo therefore reads 0 for them, while a later saveUserInfo on this
    // instance would write the kept values back.
    LocalSettingHelper.removeLocalSettings(new String[] {KEY_UID, KEY_PHONE, KEY_NICK,
        KEY_USER_NAME, KEY_IMGURL, KEY_PWD, KEY_MACHINE_NUM, KEY_INVITE_CODE, KEY_ROLE_ID, KEY_TOKEN, KEY_BIND_STATUS, KEY_ACTION});
  }

  /**
   * Writes all fourteen keyed fields from this instance's current values. company_name and
   * company_action have no key and are not written, so anything assigned to them is lost once the
   * instance is dropped.
   */
  public void saveUserInfo() {
    LocalSettingHelper.setStringSharePreferValue(KEY_UID, userid);
    LocalSettingHelper.setStringSharePreferValue(KEY_PHONE, phone);
    LocalSettingHelper.setStringSharePreferValue(KEY_PWD, encodePwd);
    LocalSettingHelper.setStringSharePreferValue(KEY_NICK, name);
    LocalSettingHelper.setStringSharePreferValue(KEY_USER_NAME, username);
    LocalSettingHelper.setStringSharePreferValue(KEY_IMGURL, img_url);
    LocalSettingHelper.setIntSharePreferValue(KEY_ACTION, action);
    LocalSettingHelper.setIntSharePreferValue(KEY_MACHINE_NUM, machine_num);
    LocalSettingHelper.setIntSharePreferValue(KEY_ROLE_ID, roleid);
    LocalSettingHelper.setStringSharePreferValue(KEY_INVITE_CODE, invite_code);
    LocalSettingHelper.setStringSharePreferValue(KEY_TOKEN, t);

    LocalSettingHelper.setStringSharePreferValue(KEY_BIND_STATUS, bind_status);
    LocalSettingHelper.setStringSharePreferValue(KEY_LOGIN_NAME, loginName);
    LocalSettingHelper.setIntSharePreferValue(KEY_LOGIN_TYPE, loginType);
  }

  /**
   * Copies every field except encodePwd, loginName and loginType from another instance, then
   * persists. saveUserInfo therefore rewrites the existing password and login values unchanged,
   * and the company fields copied here stay in memory only.
   */
  public void updateNewUserInfo(UserInfo finishInfo) {
    userid = finishInfo.userid;
    phone = finishInfo.phone;
    img_url = finishInfo.img_url;
    name = finishInfo.name;
    username = finishInfo.username;
    action = finishInfo.action;
    machine_num = finishInfo.machine_num;
    invite_code = finishInfo.invite_code;
    company_action = finishInfo.company_action;
    company_name = finishInfo.company_name;
    roleid = finishInfo.roleid;
    t = finishInfo.t;
    bind_status = finishInfo.bind_status;

    saveUserInfo();
  }

  /**
   * Applies verification results: only name, action, roleid, bind_status and the two company
   * fields change before everything is saved. userid, phone, the token and the rest keep their
   * current values, and UserAuthInfo.username is not copied.
   */
  public void updateNewUserInfo(UserAuthInfo authInfo) {
    name = authInfo.name;
    action = authInfo.action;
    company_action = authInfo.company_action;
    company_name = authInfo.company_name;
    roleid = authInfo.roleid;

    bind_status = authInfo.bind_status;

    saveUserInfo();
  }

  public String getUserid() {
    return userid;
  }

  public void setUserid(String userid) {
    this.userid = userid;
  }

  public int getAction() {
    return action;
  }

  public void setAction(int action) {
    this.action = action;
  }

  public String getPhone() {
    return phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getImg_url() {
    return img_url;
  }

  public void setImg_url(String img_url) {
    this.img_url = img_url;
  }

  public int getMachine_num() {
    return machine_num;
  }

  public void setMachine_num(int machine_num) {
    this.machine_num = machine_num;
  }

  public int getCompany_action() {
    return company_action;
  }

  public void setCompany_action(int company_action) {
    this.company_action = company_action;
  }

  public String getCompany_name() {
    return company_name;
  }

  public void setCompany_name(String company_name) {
    this.company_name = company_name;
  }

  public int getRoleid() {
    return roleid;
  }

  public void setRoleid(int roleid) {
    this.roleid = roleid;
  }

  /**
   * Returns "" for null or empty, and the number unchanged when it is shorter than 11 characters.
   * Otherwise it returns the first three characters, four asterisks and characters 7 to 10,
   * dropping anything past the eleventh: "12345678901" becomes "123****8901", and so does
   * "123456789012".
   */
  public String getMaskPhone() {
    if (StringExt.isNullOrEmpty(phone)) {
      return "";
    }

    if (phone.length() < 11) {
      return phone;
    } else {
      return phone.substring(0, 3) + "****" + phone.substring(7, 11);
    }
  }

  /**
   * 是否是机主并且是经纪人
   */
  public boolean isMachineManager() {
    if (StringExt.isNullOrEmpty(company_name) || company_action != COMPANY_ACTION_INIT) {
      return false;
    }

    return true;
  }

  public String getT() {
    return t;
  }

  public void setT(String t) {
    this.t = t;
  }

  /**
   * 获取用户名称和掩码的电话号码
   */
  public String getTotalName() {
    // String concatenation turns a null name into the text "null". With name "Ann" and phone
    // "12345678901" the result is "Ann (123****8901)", and with no phone it is "Ann ()".
    return name + " (" + getMaskPhone() + ")";
  }

  /**
   * Prefers username when it is non-null and non-empty, otherwise falls back to name, which may
   * itself be null or empty.
   */
  public String getExtName() {
    if (!StringExt.isNullOrEmpty(username)) {
      return username;
    }

    return name;
  }
}
