/*
 * Read-only holder of a page role report; every value, level included, is a string, and the key
 * names differ from YZXAnalyticsParams (serverName against servername, roleID against roleid), so
 * values are copied field by field.
 */
package com.lanlevio.platfrom.model;

/** Role data the H5 page reports (JSON). */
public class RoleModel {
    private String serverName;
    private String roleID;
    private String serverID;
    private String roleName;
    private String roleLevel;
    private String dataType;
    private String roleCreateTime;
    private String cpRoleSign;
    private String props;

    public String getServerName() { return serverName; }
    public String getRoleID() { return roleID; }
    public String getServerID() { return serverID; }
    public String getRoleName() { return roleName; }
    public String getRoleLevel() { return roleLevel; }
    public String getDataType() { return dataType; }
    public String getRoleCreateTime() { return roleCreateTime; }
    public String getCpRoleSign() { return cpRoleSign; }
    public String getProps() { return props; }
}
