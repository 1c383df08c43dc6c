/*
 * Registration data: withId, gender, a refused flag, a list of AvatarBean and nickname strings.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class VoiceRegistryBean {

    public String withId;
    public int gender;
    public boolean refused;
    public List<AvatarBean> avatar;
    public List<String> nickname;

}
