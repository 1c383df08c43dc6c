/*
 * Wraps a list of UserBean entries as one result.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class ManagerListBean {

    public List<UserBean> list;
}
