/*
 * Page component whose data stays an untyped Gson JsonObject, read according to componentType.
 */
package com.valtemex.melody.api.restapi.model.home;

import com.google.gson.JsonObject;

public class Component {

    public String componentType;
    public JsonObject data;

}
