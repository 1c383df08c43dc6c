package com.valtemex.melody.api.restapi.model.home;

import g.j.d.o_2;

/**
 * Home feed block; componentType tells how to read the untyped data payload.
 */
public class Component {

    public String componentType;
    public o_2 data;

}
