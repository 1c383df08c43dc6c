/*
 * Wraps a parsed list of SzoneDetailBean entries.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class PersonalRoomsBean {

    public List<SzoneDetailBean> list;

}
