package com.valtemex.melody.api.restapi.model.fansclub;

import com.valtemex.melody.api.restapi.model.BaseListBean;

import java.util.List;

/**
 * One page of the members of a host's fans club, the closest first.
 */
public class FansClubMemberList extends BaseListBean {
    public int totalSize;
    public List<FansClubMember> list;
}
