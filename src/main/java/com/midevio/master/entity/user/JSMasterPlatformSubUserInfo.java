/*
 * Extends JSMasterCpUserInfo with richer role data: profession, gender, guild, power, friends and
 * rebirth count. Values are set through the nested Builder, which extends the parent builder and
 * is passed to the constructor. The constructor hands the Builder to the parent constructor and
 * then copies the extra fields. No setters exist after construction, so an instance only changes
 * if its friends list is changed from outside. buildQihoo360FriendList turns the friends list into
 * a JSON array string, or returns a fixed placeholder when there are no friends.
 */
package com.midevio.master.entity.user;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

public class JSMasterPlatformSubUserInfo extends JSMasterCpUserInfo {
    /**
     * These public key names are not read anywhere in this class. They are exposed for code that
     * builds or reads the friend entries.
     */
    public static final String KEY_INTIMACY = "intimacy";//亲密度
    public static final String KEY_NEXUS_NAME = "nexusname";//结拜名称
    public static final String KEY_NEXUS_ID = "nexusid";//结拜ID
    public static final String KEY_ROLE_ID = "roleid";

    private int professionId;
    private String profession;
    private String gender;
    private int guildId;
    private String guildName;
    private int guildTitleId;
    private String guildTitleName;
    /**
     * power and powerLong are set by separate setters. Neither is derived from the other, so
     * setting one leaves the other at 0.
     */
    private int power;
    private long powerLong;

    /**
     * Holds the same list reference the Builder received, so later changes to that list are
     * visible here. The list may be null.
     */
    private ArrayList<Map<String, Object>> friendsList;// 玩家好友列表
    /**
     * Defaults to 0 when setTransitionNumber is never called.
     */
    private int transitionNumber;//转生

    /**
     * super(builder) fills the inherited fields first. Any field not set on the Builder stays at
     * its Java default: 0 for numbers, null for objects.
     */
    public JSMasterPlatformSubUserInfo(Builder builder) {
        super(builder);
        professionId = builder.professionId;
        profession = builder.profession;
        gender = builder.gender;
        guildId = builder.guildId;
        guildName = builder.guildName;
        guildTitleId = builder.guildTitleId;
        guildTitleName = builder.guildTitleName;
        power = builder.power;
        powerLong = builder.powerLong;
        friendsList = builder.friendsList;
        transitionNumber = builder.transitionNumber;
    }

    /**
     * A non-empty list becomes a JSON array of its maps, so one map {a=1} gives [{"a":1}]. A null
     * or empty list returns the literal "无", never "[]".
     */
    public String buildQihoo360FriendList() {
        if (friendsList != null && friendsList.size() > 0) {
            return new JSONArray(friendsList).toString();
        }
        return "无";
    }

    public int getProfessionId() {
        return professionId;
    }

    public String getProfession() {
        return profession;
    }

    public String getGender() {
        return gender;
    }

    public int getGuildId() {
        return guildId;
    }

    public String getGuildName() {
        return guildName;
    }

    public int getGuildTitleId() {
        return guildTitleId;
    }

    public String getGuildTitleName() {
        return guildTitleName;
    }

    public int getPower() {
        return power;
    }


    public long getPowerLong() {
        return powerLong;
    }

    /**
     * Returns the live list, not a copy, so callers changing it also change this object.
     */
    public ArrayList<Map<String, Object>> getFriendsList() {
        return friendsList;
    }

    public int getTransitionNumber() {
        return transitionNumber;
    }

    /**
     * Each setter returns this, so calls can be chained before build(). Calling build() more than
     * once creates separate objects that share the same friends list.
     */
    public static class Builder extends JSMasterCpUserInfo.Builder {

        private int professionId;
        private String profession;
        private String gender;
        private int guildId;
        private String guildName;
        private int guildTitleId;
        private String guildTitleName;
        private int power;
        private long powerLong;
        private ArrayList<Map<String, Object>> friendsList;// 玩家好友列表
        private int transitionNumber;//转生

        public Builder setProfessionId(int professionId) {
            this.professionId = professionId;
            return this;
        }

        public Builder setProfession(String profession) {
            this.profession = profession;
            return this;
        }

        public Builder setGender(String gender) {
            this.gender = gender;
            return this;
        }

        public Builder setGuildId(int guildId) {
            this.guildId = guildId;
            return this;
        }

        public Builder setGuildName(String guildName) {
            this.guildName = guildName;
            return this;
        }

        public Builder setGuildTitleId(int guildTitleId) {
            this.guildTitleId = guildTitleId;
            return this;
        }

        public Builder setGuildTitleName(String guildTitleName) {
            this.guildTitleName = guildTitleName;
            return this;
        }

        public Builder setPower(int power) {
            this.power = power;
            return this;
        }

        public Builder setPowerLong(long powerLong) {
            this.powerLong = powerLong;
            return this;
        }
     
        public Builder setTransitionNumber(int transitionNumber) {
            this.transitionNumber = transitionNumber;
            return this;
        }

        /**
         * Stores the reference as given. It is not copied here or in the constructor.
         */
        public Builder setFriendsList(ArrayList<Map<String, Object>> friendsList) {
            this.friendsList = friendsList;
            return this;
        }

        /**
         * Overrides the parent build() with a narrower return type, so chained calls yield the
         * subclass without a cast.
         */
        @Override
        public JSMasterPlatformSubUserInfo build() {
            return new JSMasterPlatformSubUserInfo(this);
        }
    }
}
