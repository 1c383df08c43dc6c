/*
 * Adds a list of avatar frames to the shared paging fields.
 */
package com.valtemex.melody.api.restapi.model.wc;

import java.util.List;

public class WCAvatarFrameListBean extends WCBaseListBean {

  public List<WCAvatarFrameInfo> list;
}
