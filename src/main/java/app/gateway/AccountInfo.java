/*
 * Holds one account record: its own index, the gateway record it belongs to, its slot in the
 * gateway, a byte-array name and password, a permission flag and three temp fields. Getters and
 * setters pass array references straight through, so changing a returned array changes this
 * record. Sorting uses the gateway slot alone.
 */
package app.gateway;

import java.io.Serializable;

import app.util.ByteUtils;
import app.util.EmptyBuffers;

public class AccountInfo implements Serializable, Comparable<AccountInfo>, Cloneable {

    private int accountInfoIndex = 0;
    private int gatewayInfoIndex = 0;
    private byte accountInGatewayIndex = 0;
    /**
     * New records start with the arrays held in EmptyBuffers. Until a setter replaces them,
     * records can share those array objects, so writing into one through a getter is seen by the
     * others.
     */
    private byte[] accountName = EmptyBuffers.BUFFER_24;

    private byte permissionFlag = 0x00;
    private int accountTempA = 0;
    private int accountTempB = 0;
    private byte[] accountTempC = EmptyBuffers.EMPTY_BYTES;

    private byte[] accountPassword = ByteUtils.stringToBytes("00000000", 16);

    public byte getAccountInGatewayIndex() {
        return accountInGatewayIndex;
    }

    public int getAccountInfoIndex() {
        return accountInfoIndex;
    }

    public byte[] getAccountName() {
        return accountName;
    }

    public String getAccountNameString() {
        return ByteUtils.bytesToString(accountName);
    }

    public byte[] getAccountPassword() {
        return accountPassword;
    }

    public int getAccountTempA() {
        return accountTempA;
    }

    public int getAccountTempB() {
        return accountTempB;
    }

    public byte[] getAccountTempC() {
        return accountTempC;
    }

    public int getGatewayInfoIndex() {
        return gatewayInfoIndex;
    }

    public byte getPermissionFlag() {
        return permissionFlag;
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

    public void setAccountTempA(int accountTempA) {
        this.accountTempA = accountTempA;
    }

    public void setAccountTempB(int accountTempB) {
        this.accountTempB = accountTempB;
    }

    public void setAccountTempC(byte[] accountTempC) {
        this.accountTempC = accountTempC;
    }

    public void setGatewayInfoIndex(int gatewayInfoIndex) {
        this.gatewayInfoIndex = gatewayInfoIndex;
    }

    public void setPermissionFlag(byte permissionFlag) {
        this.permissionFlag = permissionFlag;
    }

    @Override
    public int compareTo(AccountInfo other) {
        // Compares the slots as unsigned 0 to 255, so slot byte -1 reads as 255 and sorts after 1.
        // The difference stays within -255 to 255 and cannot overflow.
        return (this.accountInGatewayIndex & 0xff) - (other.accountInGatewayIndex & 0xff);
    }

}
