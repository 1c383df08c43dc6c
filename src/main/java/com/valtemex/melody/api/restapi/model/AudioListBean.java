package com.valtemex.melody.api.restapi.model;

import java.util.List;

/**
 * Paged replay list of a home tab; paging fields come from BaseListBean.
 */
public class AudioListBean extends BaseListBean {
    public List<AudiosBean> audios;
}
