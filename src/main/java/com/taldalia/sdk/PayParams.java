/*
 * A mutable bean that the game fills through setters before TaldaLiaPay.pay. Nothing is validated
 * or copied, so unset strings stay null and unset numbers stay 0.
 */
package com.taldalia.sdk;

/**
 * One purchase as the game asks for it. The price is in fen; the product name may carry its count
 * ("60元宝"), buyNum is that count.
 */
public class PayParams {
    private String productId;
    private String productName;
    /**
     * In fen: a 6-yuan item is setPrice(600), and a value of 6 would mean 6 fen.
     */
    private int price;
    /**
     * Nothing ties buyNum to productName or price; the setter stores whatever count it is given.
     */
    private int buyNum;
    /**
     * The role and server details reach the pay plug-in unchanged, inside this object.
     */
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String vip;
    private String serverId;
    private String serverName;
    /**
     * orderID has no set format here; the plug-in reads whatever the caller set.
     */
    private String orderID;
    /** The game server's pay notification URL. */
    private String extension;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * The URL is stored unchanged, and nothing here checks that it is one.
     */
    public void setExtension(String extension) {
        this.extension = extension;
    }
}
