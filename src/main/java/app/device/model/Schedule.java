/*
 * Holds one schedule entry as plain state: a name, start and end times kept as separate hour and
 * minute bytes, a repeat flag with a weekday mask, an on/off byte and several index fields that
 * tie it to a gateway and an account. The time getters turn hour and minute into display text
 * through ByteUtils.formatTime. Each isShow day getter reads one position of repeatCycle. The
 * class is Serializable, so all of these fields travel with it through Java serialization.
 */
package app.device.model;

import java.io.Serializable;

import app.util.ByteUtils;

public class Schedule implements Serializable {
	/**
	 * These are the candidate values for repeatFlag, but setRepeatFlag does not check that a value
	 * is one of the three.
	 */
	public static final byte NO_REPEAT = 0;
	public static final byte REPEAT = 1;
	public static final byte ONCE = 2;

	private int scheduleInfoIndex;
	/**
	 * Starting from an empty string means getScheduleName returns a non-null value until
	 * setScheduleName stores something else, including null.
	 */
	private String scheduleName = "";
	private byte startingHour;
	private byte startingMinute;
	private byte endingHour;
	private byte endingMinute;
	private byte repeatFlag;
	/**
	 * This is the weekday mask read by the isShow getters, which pass positions 0 (Sunday) to 6
	 * (Saturday) to ByteUtils.isBitSet.
	 */
	private byte repeatCycle;
	private byte onOff;
	private int gatewayInfoIndex;
	private int accountInfoIndex;
	private byte scheduleInGatewayIndex;
	private boolean isGatewayRemoteOnline = false;

	public int getAccountInfoIndex() {
		return accountInfoIndex;
	}

	public byte getEndingHour() {
		return endingHour;
	}

	public byte getEndingMinute() {
		return endingMinute;
	}

	/**
	 * The text is built on every call from the two ending bytes, so a change through either ending
	 * setter shows up here at once.
	 */
	public String getEndingTime() {
		return ByteUtils.formatTime(endingHour, endingMinute);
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

	public byte getScheduleInGatewayIndex() {
		return scheduleInGatewayIndex;
	}

	public int getScheduleInfoIndex() {
		return scheduleInfoIndex;
	}

	public String getScheduleName() {
		return scheduleName;
	}

	public String getStartTime() {
		return ByteUtils.formatTime(startingHour, startingMinute);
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

	/**
	 * The day getters are declared in alphabetical order, not position order, so Friday at 5 comes
	 * first here.
	 */
	public boolean isShowFri() {
		return ByteUtils.isBitSet(repeatCycle, 5);
	}

	public boolean isShowMon() {
		return ByteUtils.isBitSet(repeatCycle, 1);
	}

	public boolean isShowSat() {
		return ByteUtils.isBitSet(repeatCycle, 6);
	}

	public boolean isShowSun() {
		return ByteUtils.isBitSet(repeatCycle, 0);
	}

	public boolean isShowThu() {
		return ByteUtils.isBitSet(repeatCycle, 4);
	}

	public boolean isShowTue() {
		return ByteUtils.isBitSet(repeatCycle, 2);
	}

	/**
	 * Wednesday is read from position 3, between isShowTue at 2 and isShowThu at 4.
	 */
	public boolean isShowWen() {
		return ByteUtils.isBitSet(repeatCycle, 3);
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

	public void setGatewayRemoteOnline(boolean isGatewayRemoteOnline) {
		this.isGatewayRemoteOnline = isGatewayRemoteOnline;
	}

	public void setOnOff(byte onOff) {
		this.onOff = onOff;
	}

	/**
	 * This replaces the whole day mask at once; there is no setter for a single day.
	 */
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

	public void setScheduleName(String scheduleName) {
		this.scheduleName = scheduleName;
	}

	public void setStartingHour(byte startingHour) {
		this.startingHour = startingHour;
	}

	public void setStartingMinute(byte startingMinute) {
		this.startingMinute = startingMinute;
	}
}
