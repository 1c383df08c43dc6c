/*
 * Holds an integer item type, set at construction or left at zero by the no-argument constructor.
 */
package com.valtemex.melody.weiget.adapter.entity;

public class MultiItemEntity {
    public int type;

    public MultiItemEntity(int type) {
        this.type = type;
    }

    public MultiItemEntity() {
    }
}
