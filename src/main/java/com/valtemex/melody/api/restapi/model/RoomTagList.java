/*
 * Wraps a list of RoomTag entries as one result.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class RoomTagList {

    public List<RoomTag> list; //单独一个分类的名字以及规格
}
