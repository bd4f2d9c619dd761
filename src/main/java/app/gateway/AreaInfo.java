/*
 * Holds one area record: its own index, the account and gateway records it links to, its slot in
 * the gateway, a byte-array name shown through getDisplayName, temp fields and a remote-online
 * flag that starts false. Array getters and setters pass references straight through, so edits to
 * a returned array change this record.
 */
package app.gateway;

import java.io.Serializable;

import app.util.ByteUtils;
import app.util.EmptyBuffers;

public class AreaInfo implements Serializable, Comparable<AreaInfo> {

    private int areaInfoIndex = 0;
    private int accountInfoIndex = 0;
    private int gatewayInfoIndex = 0;
    private byte areaInGatewayIndex = 0;
    /**
     * Starts as the array in EmptyBuffers, which other records can hold too until setAreaName
     * replaces it.
     */
    private byte[] areaName = EmptyBuffers.BUFFER_24;
    private byte areaTempA = 0;
    private byte areaTempB = 0;
    private byte[] areaTempC = EmptyBuffers.EMPTY_BYTES;

    /**
     * Only setGatewayRemoteOnline changes it.
     */
    private boolean isGatewayRemoteOnline = false;

    public int getAccountInfoIndex() {
        return accountInfoIndex;
    }

    public byte getAreaInGatewayIndex() {
        return areaInGatewayIndex;
    }

    public int getAreaInfoIndex() {
        return areaInfoIndex;
    }

    public byte[] getAreaName() {
        return areaName;
    }

    public byte getAreaTempA() {
        return areaTempA;
    }

    public byte getAreaTempB() {
        return areaTempB;
    }

    public byte[] getAreaTempC() {
        return areaTempC;
    }

    public String getDisplayName() {
        return ByteUtils.bytesToString(areaName);
    }

    public int getGatewayInfoIndex() {
        return gatewayInfoIndex;
    }

    public boolean isGatewayRemoteOnline() {
        return isGatewayRemoteOnline;
    }

    public void setAccountInfoIndex(int accountInfoIndex) {
        this.accountInfoIndex = accountInfoIndex;
    }

    public void setAreaInGatewayIndex(byte areaInGatewayIndex) {
        this.areaInGatewayIndex = areaInGatewayIndex;
    }

    public void setAreaInfoIndex(int areaInfoIndex) {
        this.areaInfoIndex = areaInfoIndex;
    }

    public void setAreaName(byte[] areaName) {
        this.areaName = areaName;
    }

    public void setAreaTempA(byte areaTempA) {
        this.areaTempA = areaTempA;
    }

    public void setAreaTempB(byte areaTempB) {
        this.areaTempB = areaTempB;
    }

    public void setAreaTempC(byte[] areaTempC) {
        this.areaTempC = areaTempC;
    }

    public void setGatewayInfoIndex(int gatewayInfoIndex) {
        this.gatewayInfoIndex = gatewayInfoIndex;
    }

    public void setGatewayRemoteOnline(boolean isGatewayRemoteOnline) {
        this.isGatewayRemoteOnline = isGatewayRemoteOnline;
    }

    @Override
    public int compareTo(AreaInfo other) {
        // Same unsigned slot order as AccountInfo: slot 0x80 reads as 128, not -128, so it sorts
        // after slot 5.
        return (this.areaInGatewayIndex & 0xff) - (other.areaInGatewayIndex & 0xff);
    }

}
