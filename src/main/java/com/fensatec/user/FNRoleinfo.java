/*
 * Plain holder for the game role in play. It holds zone id and name, role id, level and name, the
 * owning uid, creation time, and whether the role is new.
 */
package com.fensatec.user;

public class FNRoleinfo {
    public int ZoneId;
    public String RoleId;
    public int RoleLevel;
    public String RoleName;
    public boolean IsNewRole;
    public String Uid;
    public String ZoneName;
    public long CreateTime;

    public FNRoleinfo(int zoneId, String roleId, int roleLevel, String roleName, boolean isNewRole,
                      String uid, String zoneName, long createTime) {
        ZoneId = zoneId;
        RoleId = roleId;
        RoleLevel = roleLevel;
        RoleName = roleName;
        IsNewRole = isNewRole;
        Uid = uid;
        ZoneName = zoneName;
        CreateTime = createTime;
    }
}
