/*
 * A recommended topic, given as an id and its text.
 */
package com.valtemex.melody.api.restapi.model;

public class RecommendTopicInfo {

    public long id;
    public String topic;
}
