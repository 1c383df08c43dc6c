/*
 * A BaseListBean whose list holds RoomsBean entries.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class SearchRoomListBean extends BaseListBean {

    public List<RoomsBean> list;

}
