/*
 * Gift wall counts: the total and how many are lit.
 */
package com.valtemex.melody.api.restapi.model;

public class UserGiftLightBean {

    public int totalNum;
    public int litNum;
}
