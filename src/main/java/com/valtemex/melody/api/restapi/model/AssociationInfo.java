package com.valtemex.melody.api.restapi.model;

/**
 * Association membership state returned with its association.
 */
public class AssociationInfo {

    public UnionInfo association;
    public int memberStatus; //0独立 1申请中（加入已经被拒绝，状态变为独立）  2.成员
    public int applyStatus;

    public int status; //0:无帮会 3:有帮会
}
