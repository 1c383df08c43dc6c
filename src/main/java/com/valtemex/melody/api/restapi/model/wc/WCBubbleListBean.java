/*
 * Adds a list of bubbles to the shared paging fields.
 */
package com.valtemex.melody.api.restapi.model.wc;

import java.util.List;

public class WCBubbleListBean extends WCBaseListBean {

  public List<WCBubbleInfo> list;
}
