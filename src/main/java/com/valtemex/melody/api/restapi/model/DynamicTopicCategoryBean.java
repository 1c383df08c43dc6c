package com.valtemex.melody.api.restapi.model;

/**
 * Carries a topic category's id, name and main flag, plus an isSelected flag.
 */
public class DynamicTopicCategoryBean {

    public boolean isSelected;
    public long id;
    public String name;
    public boolean main;
}
