/*
 * A user search hit that is a MultiItemEntity whose type defaults to 1.
 */
package com.valtemex.melody.api.restapi.model;

import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity;

public class UserSearchBean extends MultiItemEntity {
    public long userId;
    public String nickname;
    public String avatar;
    public long fansNum;
    public int relationType;
    public long roomId;
    public int livingMode;
    public int authType;
    public String resume;

    public UserSearchBean(int type) {
        super(type);
    }

    public UserSearchBean() {
        super(1);
    }

    /**
     * Treats any roomId above 0 as live. The default of 0, or a negative id, reads as not living.
     */
    public boolean isLiving() {
        return roomId > 0;
    }
}
