/*
 * Wraps a list of BonusTaskBean entries returned as one result.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class BonusTaskListBean {

    public List<BonusTaskBean> list;// 任务列表
}
