/*
 * Wraps a single list of DynamicTopicCategoryBean tabs, with no logic of its own.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

// 话题分类
public class DynamicDetailCategoryList {
    public List<DynamicTopicCategoryBean> tabs; // 话题
}
