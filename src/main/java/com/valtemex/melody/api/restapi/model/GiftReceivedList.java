package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class GiftReceivedList {

    /**
     * Wraps a list of ReceivedGift entries.
     */
    public List<ReceivedGift> gifts;
}
