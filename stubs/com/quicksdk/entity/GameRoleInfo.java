// Stand-in for the channel SDK's game role, as the game hands it to User.setGameRoleInfo.
package com.quicksdk.entity;

/**
 * The setters only store their values; roleID is the only one that can be read back.
 */
public class GameRoleInfo {
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private String vipLevel;
    private String balance;
    private String partyName;

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }
}
