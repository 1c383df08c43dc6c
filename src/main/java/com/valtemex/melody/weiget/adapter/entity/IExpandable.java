package com.valtemex.melody.weiget.adapter.entity;

import java.util.List;

/**
 * An item holding sub items of type T together with an expanded flag.
 */
public interface IExpandable<T> {
    /**
     * get level
     */
    int getLevel();

    /**
     * get sub items
     */
    List<T> getSubItems();

    /**
     * is expanded ?
     */
    boolean isExpanded();

    /**
     * control the expanded state of the item
     */
    void setExpanded(boolean expanded);
}
