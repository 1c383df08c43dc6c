package com.valtemex.melody.api.restapi.model.fansclub;

import com.valtemex.melody.api.restapi.model.UserBean;

/**
 * Update pushed when a member's intimacy level changes in a club.
 */
public class FansClubUpdateAction {

    /**
     * 是 int 亲密等级
     */
    public int intimacyLevel;
    /**
     *     是 UserBean   更新人员信息
     */
    public UserBean user;

    /**
     *   是 string  升级的粉丝团名称
     */
    public String clubName;

}
