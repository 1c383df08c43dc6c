/*
 * Wraps the list of fan club tasks returned in one response.
 */
package com.valtemex.melody.api.restapi.model.fansclub;

import java.util.List;

public class FansClubTasksResultBean {
    /**
     *   是  List<FansClubTask>
     */
    public List<FansClubTask> list;
}
