/*
 * Mutable payment record that YZXGameSDK.pay passes unchanged to the user plug-in, whose base pay
 * ignores it and reports result 11. Most fields have setters only; productId, productName, price
 * and the order id are the only ones readable back.
 */
package com.lanlevio.platfrom.core.plugin.pay;

/** A payment; field names are the form keys of the YZX server's pay order. */
public class YZXPayParams {
    private String productId;
    private String productName;
    /**
     * Whole-number price; this class fixes no unit, and PayJSModel's bill arrives as a string that
     * has to be converted before it can be stored here.
     */
    private int price;
    private int buyNum;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String vip;
    private String extension1;
    private String sign;
    private String props;
    private String tradecode;
    /**
     * Null until setOrderID is called, so onPayOrderID returns null before that.
     */
    private String orderID;

    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public int getPrice() { return price; }
    public void setPrice(int price) { this.price = price; }
    public void setBuyNum(int buyNum) { this.buyNum = buyNum; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public void setVip(String vip) { this.vip = vip; }
    public void setExtension1(String extension1) { this.extension1 = extension1; }
    public void setSign(String sign) { this.sign = sign; }
    public void setProps(String props) { this.props = props; }
    public void setTradecode(String tradecode) { this.tradecode = tradecode; }
    /** The YZX server's order id (set once the order is made). */
    public String onPayOrderID() { return orderID; }
    public void setOrderID(String orderID) { this.orderID = orderID; }
}
