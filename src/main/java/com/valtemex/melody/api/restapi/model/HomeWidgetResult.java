/*
 * Wraps the list of HomeWidgetBean entries in one result.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class HomeWidgetResult {

    public List<HomeWidgetBean> list;
}
