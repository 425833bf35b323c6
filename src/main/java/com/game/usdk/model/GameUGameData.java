/*
 * A plain bean holding the state of one role. DataReportManager turns it into form fields through
 * fastjson, so each getter name becomes a posted key, and renaming a getter changes what the
 * server receives.
 */
package com.game.usdk.model;

/**
 * The role data reported to the server and the platform (dataType 1000 to 1005).
 */
public class GameUGameData {

    /**
     * The kind of report. Nothing in this class checks that the value falls within the range named
     * in the class comment.
     */
    private int dataType;
    private String zoneId;
    private String zoneName;
    private String roleId;
    private String roleName;
    private String partyName;
    private String vipLevel;
    /**
     * Numeric fields default to 0 when unset, and they are still sent as 0, while null strings are
     * left out of the report.
     */
    private int balance;
    private int roleLevel;
    /**
     * Both times are kept as the text the game passes in, and no format is parsed or checked here.
     */
    private String roleCTime;
    private String roleLevelMTime;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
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

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getRoleLevelMTime() {
        return roleLevelMTime;
    }

    public void setRoleLevelMTime(String roleLevelMTime) {
        this.roleLevelMTime = roleLevelMTime;
    }
}
