/*
 * Immutable snapshot of the game's player and role. The nested Builder collects values through
 * chained setters, and build() passes the Builder to the constructor, which copies its values into
 * final fields. Later changes to the Builder do not affect objects already built, and one Builder
 * can build many objects.
 */
package com.midevio.master.entity.user;

import java.io.Serializable;

/**
 * The game's player and role, copied from a Builder once, at construction.
 */
public class JSMasterCpUserInfo implements Serializable {
    /**
     * A fixed serial id keeps serialized copies compatible as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private final String userName;
    private final String roleName;
    private final String roleId;
    private final String gameLevel;
    private final String vipLevel;
    private final String zoneId;
    private final String zoneName;
    private final String balance;
    /**
     * 0 when the Builder never set it.
     */
    private final long roleCTime;

    /**
     * Protected, so only build(), this package or a subclass can make instances. It reads the
     * Builder's private fields directly because Builder is nested in this class.
     */
    protected JSMasterCpUserInfo(Builder builder) {
        userName = builder.userName;
        roleName = builder.roleName;
        roleId = builder.roleId;
        gameLevel = builder.gameLevel;
        vipLevel = builder.vipLevel;
        zoneId = builder.zoneId;
        zoneName = builder.zoneName;
        balance = builder.balance;
        roleCTime = builder.roleCTime;
    }

    public String getUserName() {
        return userName;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getGameLevel() {
        return gameLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getBalance() {
        return balance;
    }

    /** The role's creation time in seconds. */
    public long getRoleCTime() {
        return roleCTime;
    }

    /**
     * Each setter returns this Builder, so calls can be chained.
     */
    public static class Builder {
        /**
         * The Builder's fields start as null, or 0 for roleCTime, until their setter runs.
         */
        private String userName;
        private String roleName;
        private String roleId;
        private String gameLevel;
        private String vipLevel;
        private String zoneId;
        private String zoneName;
        private String balance;
        private String firstRechargeAmount;
        private String totalRechargeAmount;
        private String cpSign;
        private long roleCTime;
        private Long cpTimestamp;

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Builder setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder setGameLevel(String gameLevel) {
            this.gameLevel = gameLevel;
            return this;
        }

        public Builder setVipLevel(String vipLevel) {
            this.vipLevel = vipLevel;
            return this;
        }

        public Builder setZoneId(String zoneId) {
            this.zoneId = zoneId;
            return this;
        }

        public Builder setZoneName(String zoneName) {
            this.zoneName = zoneName;
            return this;
        }

        public Builder setBalance(String balance) {
            this.balance = balance;
            return this;
        }

        public Builder setFirstRechargeAmount(String firstRechargeAmount) {
            this.firstRechargeAmount = firstRechargeAmount;
            return this;
        }

        public Builder setTotalRechargeAmount(String totalRechargeAmount) {
            this.totalRechargeAmount = totalRechargeAmount;
            return this;
        }

        public Builder setCpSign(String cpSign) {
            this.cpSign = cpSign;
            return this;
        }

        public Builder setRoleCTime(long roleCTime) {
            this.roleCTime = roleCTime;
            return this;
        }

        public Builder setCpTimestamp(Long cpTimestamp) {
            this.cpTimestamp = cpTimestamp;
            return this;
        }

        /**
         * Each call makes a new instance from the Builder's current values.
         */
        public JSMasterCpUserInfo build() {
            return new JSMasterCpUserInfo(this);
        }
    }
}
