/*
 * Paging fields shared by list results: end hint, total size, next-page flag and page number.
 */
package com.valtemex.melody.api.restapi.model.wc;

public class WCBaseListBean {

  public String endHint;
  public int totalSize;
  public boolean hasNext;
  public int pageNo;
}
