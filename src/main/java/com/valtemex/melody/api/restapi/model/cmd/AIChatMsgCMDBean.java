package com.valtemex.melody.api.restapi.model.cmd;

import com.valtemex.melody.api.restapi.model.home.ai.AiChatMsgAdapterBean;

import java.util.List;

/**
 * AI chat command: messages is the JSON array of the messages, messagesList the parsed list.
 */
public class AIChatMsgCMDBean {
    public String messages;
    public List<AiChatMsgAdapterBean> messagesList;
}
