/*
 * Plain holder for a role report, filled in through setters. checkParam is its only logic and
 * tells whether every field has been set.
 */
package com.velvizo.open.bean;

/**
 * A game role to upload; userId is the small account id.
 */
public class RoleInfo {
    /**
     * All seven fields count in checkParam, so a new field must be added there too, or it is never
     * required.
     */
    private String userId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String combatNumber;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getCombatNumber() {
        return combatNumber;
    }

    public void setCombatNumber(String combatNumber) {
        this.combatNumber = combatNumber;
    }

    /**
     * True when no field is null.
     */
    public boolean checkParam() {
        // The check is only for null, so an empty string counts as set and a role with serverName
        // "" still passes.
        return userId != null && serverId != null && serverName != null && roleId != null
                && roleName != null && roleLevel != null && combatNumber != null;
    }
}
