/*
 * Holds one account's login record as a serializable bean: fixed-size byte buffers for name and
 * password, its indexes, a permission byte, an image path and an online flag. Every field is
 * public and also has a plain getter and setter, so state can change through either route, with no
 * checks on either.
 */
package app.device.model;

import java.io.Serializable;

public class AccountInfo implements Serializable {
    public int accountInfoIndex = 0;
    public int gatewayInfoIndex = 0;//网关索引
    public byte accountInGatewayIndex = 0;
    /**
     * Starts as 24 zero bytes, but the setter stores the caller's array as given, so nothing here
     * keeps the length at 24.
     */
    public byte[] accountName = new byte[24];
    /**
     * Same pattern as the name buffer but 16 bytes; the getter hands out this array itself, so
     * writes through it change the account.
     */
    public byte[] accountPassword = new byte[16];
    public byte permissionFlag = 0;
    public String accountImagePath = "";

    /**
     * 网关是否远程在线
     */
    public boolean isGatewayRemoteOnline = false;

    public String getAccountImagePath() {
        return this.accountImagePath;
    }

    public byte getAccountInGatewayIndex() {
        return this.accountInGatewayIndex;
    }

    public int getAccountInfoIndex() {
        return this.accountInfoIndex;
    }

    public byte[] getAccountName() {
        return this.accountName;
    }

    public byte[] getAccountPassword() {
        return this.accountPassword;
    }

    public int getGatewayInfoIndex() {
        return this.gatewayInfoIndex;
    }

    public byte getPermissionFlag() {
        return this.permissionFlag;
    }

    public boolean isGatewayRemoteOnline() {
        return this.isGatewayRemoteOnline;
    }

    public void setAccountImagePath(String accountImagePath) {
        this.accountImagePath = accountImagePath;
    }

    public void setAccountInGatewayIndex(byte accountInGatewayIndex) {
        this.accountInGatewayIndex = accountInGatewayIndex;
    }

    public void setAccountInfoIndex(int accountInfoIndex) {
        this.accountInfoIndex = accountInfoIndex;
    }

    public void setAccountName(byte[] accountName) {
        this.accountName = accountName;
    }

    public void setAccountPassword(byte[] accountPassword) {
        this.accountPassword = accountPassword;
    }

    public void setGatewayInfoIndex(int gatewayInfoIndex) {
        this.gatewayInfoIndex = gatewayInfoIndex;
    }

    public void setGatewayRemoteOnline(boolean isGatewayRemoteOnline) {
        this.isGatewayRemoteOnline = isGatewayRemoteOnline;
    }

    public void setPermissionFlag(byte permissionFlag) {
        this.permissionFlag = permissionFlag;
    }
}
