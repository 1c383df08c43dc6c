/*
 * Adds a list of badges to the shared paging fields.
 */
package com.valtemex.melody.api.restapi.model.wc;

import java.util.List;

public class WCBadgeListBean extends WCBaseListBean {

  public List<WCBadgeInfo> list;
}
