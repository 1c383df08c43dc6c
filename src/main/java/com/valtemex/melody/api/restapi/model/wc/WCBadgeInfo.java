/*
 * Holds one badge: icon, name, id, expiry time and whether it is worn.
 */
package com.valtemex.melody.api.restapi.model.wc;

public class WCBadgeInfo {

  public String icon;
  public String name;
  public long id;
  public long expireTime;
  public boolean wearing;

  /**
   * Prints every field for logging and quotes the strings.
   */
  @Override
  public String toString() {
    return "WCBadgeInfo{" +
        "icon='" + icon + '\'' +
        ", name='" + name + '\'' +
        ", id=" + id +
        ", expireTime=" + expireTime +
        ", wearing=" + wearing +
        '}';
  }
}
