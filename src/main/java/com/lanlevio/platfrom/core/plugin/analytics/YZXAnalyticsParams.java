/*
 * Mutable holder of one role record, filled setter by setter; YZXGameSDK.submitExtraData
 * overwrites openid from the current token before handing the object to the user plug-in, so any
 * openid the caller set is replaced.
 */
package com.lanlevio.platfrom.core.plugin.analytics;

/** Role data sent to the YZX server's data submit; field names are the form keys. */
public class YZXAnalyticsParams {
    private String type;
    private String openid;
    private String servername;
    private String serverid;
    private String roleid;
    private String rolename;
    /**
     * Level is kept as a string here, while YZXPayParams keeps its role level as an int.
     */
    private String rolelevel;
    private String roleCreateTime;
    private String moneyNum;
    private String vip;
    private String signature;
    private String props;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getOpenid() { return openid; }
    public void setOpenid(String openid) { this.openid = openid; }
    /**
     * servername, roleCreateTime, moneyNum, vip, signature and props have setters only, so Java
     * code cannot read them back through this class.
     */
    public void setServername(String servername) { this.servername = servername; }
    public String getServerid() { return serverid; }
    public void setServerid(String serverid) { this.serverid = serverid; }
    public String getRoleid() { return roleid; }
    public void setRoleid(String roleid) { this.roleid = roleid; }
    public String getRolename() { return rolename; }
    public void setRolename(String rolename) { this.rolename = rolename; }
    public String getRolelevel() { return rolelevel; }
    public void setRolelevel(String rolelevel) { this.rolelevel = rolelevel; }
    public void setRoleCreateTime(String roleCreateTime) { this.roleCreateTime = roleCreateTime; }
    public void setMoneyNum(String moneyNum) { this.moneyNum = moneyNum; }
    public void setVip(String vip) { this.vip = vip; }
    public void setSignature(String signature) { this.signature = signature; }
    public void setProps(String props) { this.props = props; }
}
