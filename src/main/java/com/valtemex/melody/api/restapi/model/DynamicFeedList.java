/*
 * Groups a list of DynamicFeed items with a MomentTopicList and a nextPageInfo string.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class DynamicFeedList {

    public List<DynamicFeed> feeds;

    public MomentTopicList topics;

    public String nextPageInfo;


}
