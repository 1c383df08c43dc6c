/*
 * Holds a recipient string and the message content for one chat message.
 */
package com.valtemex.melody.api.restapi.model.singleChat;

public class NewUserSingleChat {

    public String to;
    public String content;

}
