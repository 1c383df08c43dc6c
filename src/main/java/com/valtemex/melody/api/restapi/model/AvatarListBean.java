package com.valtemex.melody.api.restapi.model;

import java.util.List;

/**
 * Avatars a user can choose from.
 */
public class AvatarListBean {
    public List<AvatarBean> list;
}
