package com.valtemex.melody.api.restapi.requestbody;

/**
 * Gift category query for the signed-in account; the server reads the account from the token.
 */
public class GiftQueryAccountBody {
}
