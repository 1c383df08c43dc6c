/*
 * A BaseListBean whose list holds InsteadPayUserBean entries.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class InsteadPayUserListBean extends BaseListBean{

    public List<InsteadPayUserBean> list;
}
