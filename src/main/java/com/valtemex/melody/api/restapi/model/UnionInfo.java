/*
 * A union's id, icon, name and settleType, together with its UnionLeader.
 */
package com.valtemex.melody.api.restapi.model;

public class UnionInfo {

    public long id;
    public String icon;
    public String name;
    public UnionLeader leader;
    public int settleType;

}
