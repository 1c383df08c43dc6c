package com.valtemex.melody.api.restapi.model;

import java.util.List;

/**
 * Wraps a list of HxUserBean entries.
 */
public class HxUserListBean {


    public List<HxUserBean> list;
}
