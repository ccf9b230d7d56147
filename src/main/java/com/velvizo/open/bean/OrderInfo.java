/*
 * Plain holder for one payment order, filled in through setters. Every field is a String,
 * including the amount and the role level, so no number parsing or checking happens here.
 */
package com.velvizo.open.bean;

/**
 * An order for the pay page: userId is the small account id, orderNo the game's order id, amount in yuan.
 */
public class OrderInfo {
    private String userId;
    private String orderNo;
    /**
     * Kept as text in yuan, so a value like "6.00" passes through exactly as written.
     */
    private String amount;
    private String gamePlayerId;
    private String gamePlayerName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    /**
     * Every field is null until set, and no getter supplies a default.
     */
    private String propsName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * There is no format check: whatever string is set is returned unchanged.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getGamePlayerId() {
        return gamePlayerId;
    }

    public void setGamePlayerId(String gamePlayerId) {
        this.gamePlayerId = gamePlayerId;
    }

    public String getGamePlayerName() {
        return gamePlayerName;
    }

    public void setGamePlayerName(String gamePlayerName) {
        this.gamePlayerName = gamePlayerName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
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

    public String getPropsName() {
        return propsName;
    }

    public void setPropsName(String propsName) {
        this.propsName = propsName;
    }

}
