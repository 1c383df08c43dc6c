/*
 * Same single users list shape, holding UserSearchBean entries.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class SearchUsersBean {
    public List<UserSearchBean> users;
}
