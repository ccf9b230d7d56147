package com.pgame.sdkall.entity;

/**
 * Stand-in for the QianYou channel SDK's pay order (the SDK is not served): the fields that
 * ChannelQianYou sets, kept so the order handed to QYManager.pay can be read back.
 */
public class QYPayInfo {
    private String callBackStr;
    private String cpOrderId;
    private String gameGold;
    private String productName;
    private String productId;
    private int rate;
    private String roleId;
    private String roleName;
    private int money;
    private int moreCharge;
    private int payType;
    private String exStr;

    public void setCallBackStr(String callBackStr) { this.callBackStr = callBackStr; }
    public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }
    public void setGameGold(String gameGold) { this.gameGold = gameGold; }
    public void setProductName(String productName) { this.productName = productName; }
    public void setProductId(String productId) { this.productId = productId; }
    public void setRate(int rate) { this.rate = rate; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setMoney(int money) { this.money = money; }
    public void setMoreCharge(int moreCharge) { this.moreCharge = moreCharge; }
    public void setPayType(int payType) { this.payType = payType; }
    public void setExStr(String exStr) { this.exStr = exStr; }

    public String getCallBackStr() { return callBackStr; }
    public String getCpOrderId() { return cpOrderId; }
    public int getMoney() { return money; }
}
