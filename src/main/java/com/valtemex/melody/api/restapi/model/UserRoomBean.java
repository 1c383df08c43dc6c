/*
 * Wraps a list of RoomsBean entries.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class UserRoomBean {

    public List<RoomsBean> rooms;
}
