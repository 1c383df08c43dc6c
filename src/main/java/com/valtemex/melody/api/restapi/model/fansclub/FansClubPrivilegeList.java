package com.valtemex.melody.api.restapi.model.fansclub;

import java.util.List;

/**
 * Rights split in two lists: unlocked first, then locked.
 */
public class FansClubPrivilegeList {
    /**
     *    是 List<FansClubPrivilege>  已解锁权益
     */
    public List<FansClubPrivilege> unlocked;

    /**
     *    是 List<FansClubPrivilege>  未解锁权益
     */
    public List<FansClubPrivilege> locked;
}
