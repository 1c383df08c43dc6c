package com.valtemex.melody.api.restapi.model.gift;

/**
 * Answer of sending a gift; success is carried by the response code.
 */
public class SendGiftResult {
}
