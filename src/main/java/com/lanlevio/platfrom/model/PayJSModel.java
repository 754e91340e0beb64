/*
 * Read-only view of a page pay request: fields have getters only and are filled from the JSON by
 * field name.
 */
package com.lanlevio.platfrom.model;

/** Pay request of the H5 page (JSON). */
public class PayJSModel {
    private String wareName;
    private String cpTradeCode;
    /**
     * bill and count are strings here, while YZXPayParams holds price and buyNum as ints, so both
     * need converting, and the conversion fails on non-numeric text.
     */
    private String bill;
    private String count;
    private String extStr;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String signature;
    private String props;

    public String getWareName() { return wareName; }
    public String getCpTradeCode() { return cpTradeCode; }
    public String getBill() { return bill; }
    public String getCount() { return count; }
    public String getExtStr() { return extStr; }
    public String getServerID() { return serverID; }
    public String getServerName() { return serverName; }
    public String getRoleID() { return roleID; }
    public String getRoleName() { return roleName; }
    public String getRoleLevel() { return roleLevel; }
    public String getSignature() { return signature; }
    public String getProps() { return props; }
}
