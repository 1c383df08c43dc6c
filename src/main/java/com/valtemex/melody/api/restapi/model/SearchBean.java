/*
 * Wraps UserSearchBean results in a single users list.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class SearchBean {
    public List<UserSearchBean> users;
}
