/*
 * Holds the single id returned for a personal moment.
 */
package com.valtemex.melody.api.restapi.model;

public class PersonalMomentRespBean {

    public long id;

}
