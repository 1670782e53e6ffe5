/*
 * Holds one order's details as public fields. Amounts, counts, times and the contact phone are all
 * kept as strings, and only status_action is an int. Most fields have a plain getter and setter;
 * getMaskPhoneInfo is the one method with logic, and it hides the middle digits of gc_phone.
 */
package com.sollelix.www.honglonglong.datamodel;

import com.baimi.comlib.StringExt;

public class WebOrderDetailInfo {
  public String id;
  public String need_name;
  /**
   * Amounts and counts stay as text, and this class does no numeric conversion, so a caller doing
   * arithmetic must parse them first.
   */
  public String money;
  public String number;
  public int status_action;
  public String start_time;
  public String area;
  public String need_num;
  public String created_time;
  public String type_id;
  public String access_count;
  public String replay_num;
  public String duration;
  public String content;
  public String gc_name;
  public String gc_phone;
  public String tonnage;

  public String getTonnage() {
    return tonnage;
  }

  public void setTonnage(String tonnage) {
    this.tonnage = tonnage;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getArea() {
    return area;
  }

  public void setArea(String area) {
    this.area = area;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public String getCreated_time() {
    return created_time;
  }

  public void setCreated_time(String created_time) {
    this.created_time = created_time;
  }

  public String getDuration() {
    return duration;
  }

  public void setDuration(String duration) {
    this.duration = duration;
  }

  public String getGc_name() {
    return gc_name;
  }

  public void setGc_name(String gc_name) {
    this.gc_name = gc_name;
  }

  public String getGc_phone() {
    return gc_phone;
  }

  public void setGc_phone(String gc_phone) {
    this.gc_phone = gc_phone;
  }

  public String getMoney() {
    return money;
  }

  public void setMoney(String money) {
    this.money = money;
  }

  public String getNumber() {
    return number;
  }

  public void setNumber(String number) {
    this.number = number;
  }

  public String getReplay_num() {
    return replay_num;
  }

  public void setReplay_num(String replay_num) {
    this.replay_num = replay_num;
  }

  public String getStart_time() {
    return start_time;
  }

  public void setStart_time(String start_time) {
    this.start_time = start_time;
  }

  public int getStatus_action() {
    return status_action;
  }

  public void setStatus_action(int status_action) {
    this.status_action = status_action;
  }

  public String getType_id() {
    return type_id;
  }

  public void setType_id(String type_id) {
    this.type_id = type_id;
  }

  /**
   * Unlike UserInfo.getMaskPhone, a null phone comes back as null rather than "", and an empty or
   * shorter-than-11 number is returned as it is. Otherwise the first three characters, four
   * asterisks and characters 7 to 10 are joined: "12345678901" gives "123****8901", and anything
   * after the eleventh character is dropped.
   */
  public String getMaskPhoneInfo() {
    if (StringExt.isNullOrEmpty(gc_phone) || gc_phone.length() < 11) {
      return gc_phone;
    }

    return gc_phone.substring(0, 3) + "****" + gc_phone.substring(7, 11);
  }
}
