/*
 * Holds one avatar frame: icon, name, id, expiry time and whether it is worn.
 */
package com.valtemex.melody.api.restapi.model.wc;

public class WCAvatarFrameInfo {

  public String icon;
  public String name;
  public long id;
  public long expireTime;
  public boolean wearing;
}
