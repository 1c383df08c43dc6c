/*
 * Adds a list of AudiosBean entries to whatever BaseListBean provides.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class MasterAudioList extends BaseListBean {

    public List<AudiosBean> audios;

}
