/*
 * Holds a single long id for a club's creator.
 */
package com.valtemex.melody.api.restapi.model.singleChat;

public class OwnerIdInfo {

    /**
     * 创建者id
     */
    public long clubOwnerId;

}
