/*
 * A MultiItemEntity subtype that adds no fields of its own.
 */
package com.valtemex.melody.api.restapi.model;

import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity;

public class UnionSearchBean extends MultiItemEntity {

}
