/*
 * A page of components with a nextPageInfo string alongside it.
 */
package com.valtemex.melody.api.restapi.model.home;

import java.util.List;

public class ComponentList {

    public String nextPageInfo;
    public List<Component> list;

}
