/*
 * Data model with a user's id, name, avatar and punishment text.
 */
package com.valtemex.melody.im.rtm.model;

public class PunishmentModel extends BaseModel {
    public long userId;
    public String userName;
    public String avatar;
    public String punishmentStr;

}
