/*
 * Holds SpeakersBean entries in a single speakers list.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class SpeakerListBean {
    public List<SpeakersBean> speakers;
}
