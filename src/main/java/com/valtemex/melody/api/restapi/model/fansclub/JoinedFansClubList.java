package com.valtemex.melody.api.restapi.model.fansclub;

import com.valtemex.melody.api.restapi.model.BaseListBean;
import com.valtemex.melody.api.restapi.model.FansClubInfo;

import java.util.List;

/**
 * Page of clubs the user has joined; totalSize counts all of them, not only this page.
 */
public class JoinedFansClubList extends BaseListBean {
    /**
     *   是 int  已加入粉丝团个数
     */
    public int totalSize;

    /**
     *    是 List<FansClubInfo>  已加入的粉丝团列表
     */
    public List<FansClubInfo> list;

    /**
     *   是 string  加入其他粉丝团的引导语, 在已加入数量 大于1时显示
     */
    public String endHint;
}
