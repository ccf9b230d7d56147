package com.pgame.sdkall.entity;

/**
 * Stand-in for the QianYou channel SDK's role report (the SDK is not served): the fields that
 * ChannelQianYou sets, kept for QYManager.sdkRoleInfo's log line.
 */
public class RoleInfos {
    private int infoType;
    private String roleId;
    private String roleLevel;
    private String serverId;
    private String roleName;
    private String serverName;
    private String vip;
    private String fightPower;
    private String createRoleTime;
    private String balance;
    private String partyName;
    private String roleUpLevelTime;

    public void setInfoType(int infoType) { this.infoType = infoType; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setVip(String vip) { this.vip = vip; }
    public void setFightPower(String fightPower) { this.fightPower = fightPower; }
    public void setCreateRoleTime(String createRoleTime) { this.createRoleTime = createRoleTime; }
    public void setBalance(String balance) { this.balance = balance; }
    public void setPartyName(String partyName) { this.partyName = partyName; }
    public void setRoleUpLevelTime(String roleUpLevelTime) { this.roleUpLevelTime = roleUpLevelTime; }


    @Override
    public String toString() {
        return "RoleInfos{infoType=" + infoType + ", roleId=" + roleId + ", roleName=" + roleName + ", roleLevel="
                + roleLevel + ", serverId=" + serverId + ", vip=" + vip + "}";
    }
}
