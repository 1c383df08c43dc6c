/*
 * Holds a tab's id, name and main flag; main is a Boolean, so it may be null.
 */
package com.valtemex.melody.api.restapi.model.wc;

public class WearCenterTabInfo {

  public int id;
  public String name;
  public Boolean main;

  public WearCenterTabInfo(int id, String name, Boolean main) {
    this.id = id;
    this.name = name;
    this.main = main;
  }
}
