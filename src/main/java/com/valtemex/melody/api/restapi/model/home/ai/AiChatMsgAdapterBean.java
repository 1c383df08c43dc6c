package com.valtemex.melody.api.restapi.model.home.ai;

/**
 * One message of an AI chat command, as parsed from its messages array.
 */
public class AiChatMsgAdapterBean {
}
