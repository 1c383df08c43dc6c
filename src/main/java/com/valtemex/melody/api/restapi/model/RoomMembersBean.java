package com.valtemex.melody.api.restapi.model;

import java.util.List;

/**
 * One page of the members (listeners) of a room.
 */
public class RoomMembersBean extends BaseListBean {

    public List<UserBean> members;
}
