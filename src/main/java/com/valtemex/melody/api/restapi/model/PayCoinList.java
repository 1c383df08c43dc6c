/*
 * Wraps a parsed list of WCoin entries.
 */
package com.valtemex.melody.api.restapi.model;

import java.util.List;

public class PayCoinList {

    public List<WCoin> list;
}
