/*
 * Holds one role report; ZwPlatform.submitExtraData keeps only the latest in ZwControlCenter and
 * passes dataType on as the text of result 42. MainActivityTest sends "createrole" and "levelup"
 * and expects the role name and the new level to be reported for them.
 */
package com.fenledor.game.sdk;

/**
 * The role data the game reports; dataType says what happened ("createrole", "levelup").
 */
public class ZwUserExtraData {
    private String dataType;
    /**
     * An int, unlike roleID and the other ids, which are strings.
     */
    private int serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    /**
     * A string, so a level such as "7" travels exactly as written, with no parsing here.
     */
    private String roleLevel;
    private int moneyNum;
    private int roleCreateTime;
    private String vip;
    private String partyID;
    private String partyName;
    private String power;

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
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

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setRoleCreateTime(int roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setPartyID(String partyID) {
        this.partyID = partyID;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPower(String power) {
        this.power = power;
    }
}
