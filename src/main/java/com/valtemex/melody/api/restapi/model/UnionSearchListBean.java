/*
 * A BaseNewListBean page whose list holds UnionInfo entries.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class UnionSearchListBean extends BaseNewListBean {

    public List<UnionInfo> list;

}
