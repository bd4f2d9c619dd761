/*
 * Serializable timer record: owner account and gateway indexes, its slot on the gateway, a name,
 * an on/off action byte, start and end hour and minute, and repeat flag and cycle bytes. Every
 * setter stores its argument as given, with no range or null checks, and getDisplayName is the
 * only getter that transforms data. Unlike Scene it defines no ordering.
 */
package app.gateway;

import app.util.ByteUtils;
import java.io.Serializable;

public class Schedule implements Serializable {
    private int scheduleInfoIndex = 0; // 普通定时器的ID
    private int accountInfoIndex = 0; // 此定时器隶属的用户
    private int gatewayInfoIndex = 0; // 此定时器隶属的网关
    private byte scheduleInGatewayIndex = 0; // 在网关上的索引
    /**
     * No initializer, so this stays null until setScheduleName; getDisplayName hands whatever is
     * stored to ByteUtils.bytesToString.
     */
    private byte[] scheduleName; // 定时器名字
    private byte onOff; //开还是关
    /**
     * Hour and minute values are kept as raw Java bytes; values above 127 would read back
     * negative, and nothing limits them to clock ranges.
     */
    private byte startingHour; //开始时间的小时
    private byte startingMinute; //开始时间的分钟
    private byte endingHour; //结束时间的小时
    private byte endingMinute; //结束时间的分钟
    private byte repeatFlag; //定时器是一次性的还是重复性的
    private byte repeatCycle; //定时器的周期
    private int scheduleTempA;
    private int scheduleTempB;
    /**
     * Each instance allocates its own empty array, unlike Scene, whose extra-bytes field shares
     * EmptyBuffers.EMPTY_BYTES.
     */
    private byte [] scheduleTempC = new byte[0] ;
    private boolean isGatewayRemoteOnline = false; // 此定时器对应的网关是否远程在线

    public int getAccountInfoIndex() {
        return accountInfoIndex;
    }

    /**
     * Converts through ByteUtils.bytesToString rather than the trimNulls decoding Scene uses.
     */
    public String getDisplayName() {
        return ByteUtils.bytesToString(scheduleName);
    }

    public byte getEndingHour() {
        return endingHour;
    }

    public byte getEndingMinute() {
        return endingMinute;
    }

    public int getGatewayInfoIndex() {
        return gatewayInfoIndex;
    }

    public byte getOnOff() {
        return onOff;
    }

    public byte getRepeatCycle() {
        return repeatCycle;
    }

    public byte getRepeatFlag() {
        return repeatFlag;
    }

    /**
     * Signed byte; mask with 0xFF for a 0..255 slot number.
     */
    public byte getScheduleInGatewayIndex() {
        return scheduleInGatewayIndex;
    }

    public int getScheduleInfoIndex() {
        return scheduleInfoIndex;
    }

    public byte[] getScheduleName() {
        return scheduleName;
    }

    public int getScheduleTempA() {
        return scheduleTempA;
    }

    public int getScheduleTempB() {
        return scheduleTempB;
    }

    public byte[] getScheduleTempC() {
        return scheduleTempC;
    }

    public byte getStartingHour() {
        return startingHour;
    }

    public byte getStartingMinute() {
        return startingMinute;
    }

    public boolean isGatewayRemoteOnline() {
        return isGatewayRemoteOnline;
    }

    public void setAccountInfoIndex(int accountInfoIndex) {
        this.accountInfoIndex = accountInfoIndex;
    }

    public void setEndingHour(byte endingHour) {
        this.endingHour = endingHour;
    }

    public void setEndingMinute(byte endingMinute) {
        this.endingMinute = endingMinute;
    }

    public void setGatewayInfoIndex(int gatewayInfoIndex) {
        this.gatewayInfoIndex = gatewayInfoIndex;
    }

    public void setGatewayRemoteOnline(boolean gatewayRemoteOnline) {
        isGatewayRemoteOnline = gatewayRemoteOnline;
    }

    public void setOnOff(byte onOff) {
        this.onOff = onOff;
    }

    public void setRepeatCycle(byte repeatCycle) {
        this.repeatCycle = repeatCycle;
    }

    public void setRepeatFlag(byte repeatFlag) {
        this.repeatFlag = repeatFlag;
    }

    public void setScheduleInGatewayIndex(byte scheduleInGatewayIndex) {
        this.scheduleInGatewayIndex = scheduleInGatewayIndex;
    }

    public void setScheduleInfoIndex(int scheduleInfoIndex) {
        this.scheduleInfoIndex = scheduleInfoIndex;
    }

    /**
     * Keeps the caller's array reference, so later edits to that array show up in getDisplayName.
     */
    public void setScheduleName(byte[] scheduleName) {
        this.scheduleName = scheduleName;
    }

    public void setScheduleTempA(int scheduleTempA) {
        this.scheduleTempA = scheduleTempA;
    }

    public void setScheduleTempB(int scheduleTempB) {
        this.scheduleTempB = scheduleTempB;
    }

    /**
     * Replaces the per-instance empty array with the caller's reference.
     */
    public void setScheduleTempC(byte[] scheduleTempC) {
        this.scheduleTempC = scheduleTempC;
    }

    /**
     * Stored without checking 0..23; the same holds for the minute and ending setters.
     */
    public void setStartingHour(byte startingHour) {
        this.startingHour = startingHour;
    }

    public void setStartingMinute(byte startingMinute) {
        this.startingMinute = startingMinute;
    }
}
