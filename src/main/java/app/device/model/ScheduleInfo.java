/*
 * Holds one schedule, scene or timer entry for a device or group, with its times, repeat days,
 * state buffers and hardware identifiers. Most checks are derived from a few raw fields: group
 * status from the endpoint byte, weekday flags from bits of repeatCycle, and device kinds from
 * deviceType or from the factory and firmware IDs passed to DeviceFormatters. Entries sort by
 * deviceInfoIndex and can be shallow-cloned.
 */
package app.device.model;

import java.io.Serializable;
import java.util.Arrays;

import app.util.ByteUtils;
import app.util.EmptyBuffers;
import app.util.DeviceFormatters;

public class ScheduleInfo implements Serializable, Comparable<ScheduleInfo>, Cloneable {
    public int deviceInfoIndex;
    public int gatewayInfoIndex;
    public int scheduleInfoIndex;
    public byte scheduleInGatewayIndex;
    public int deviceDisplayImage;
    public int deviceVersion;
    public String scheduleName;
    public String deviceName;
    public byte endingMinute;
    public boolean isGatewayRemoteOnline = false;
    public int deviceType = 0;
    public byte[] deviceAddress = new byte[2];
    /**
     * The default refers to one static EmptyBuffers array for all instances; getDaliGroupEndpoint
     * reads index 7, so any array assigned here needs at least eight bytes or that call throws.
     */
    public byte[] deviceMacAddress = EmptyBuffers.BUFFER_8;
    public byte[] factoryID = new byte[2];
    public byte[] firmwareID = new byte[2];
    public byte endpoint;
    public int colorTemperatureRange = 0;
    /**
     * Weekday bits run from bit 0 for Sunday to bit 6 for Saturday and are read by the isShow
     * methods; for example, 0x3E sets bits 1 to 5, so Monday through Friday return true and Sunday
     * and Saturday return false.
     */
    public byte repeatCycle;
    public byte[] sceneState = new byte[10];
    public int sceneGradualTime = 0;
    public byte startingHour;
    public byte sceneActiveFlag;
    public boolean scheduleOnOff;
    public byte repeatFlag;
    public byte[] timerState = new byte[10];
    public byte startingMinute;
    public byte endingHour;
    public boolean belongArea = false;
    public boolean isSingleLightAndInfraredDaylightSensor = false;
    public boolean isDuelLightAndInfraredDaylightSensor = false;
    public boolean isSingleLightAndDaylightSensor = false;
    public boolean isDuelLightAndDaylightSensor = false;
    public boolean isTuYaDeviceOrGroup = false;
    public boolean isChecked = false;

    @Override
    public ScheduleInfo clone() throws CloneNotSupportedException {
        // Object.clone copies fields one by one, so the clone shares the same byte arrays as the
        // original; writing into one's timerState changes the other's.
        return (ScheduleInfo) super.clone();
    }

    public byte getDaliGroupEndpoint() {
        // Returns the last of the eight MAC bytes, the byte that isDaliGroup compares.
        return deviceMacAddress[7];
    }

    public String getEndingTime() {
        return ByteUtils.formatTime(endingHour, endingMinute);
    }

    public String getStartTime() {
        return ByteUtils.formatTime(startingHour, startingMinute);
    }

    @Override
    public int compareTo(ScheduleInfo another) {
        // Sorts ascending by deviceInfoIndex; indexes 3 and 7 give -4, so 3 comes first.
        return deviceInfoIndex - another.deviceInfoIndex;
    }

    public boolean isDaliGroup() {
        // True only for the two fixed patterns, which differ in their final byte; any other MAC,
        // or an array of another length, gives false.
        return Arrays.equals(deviceMacAddress, new byte[]{0, 0, 0, 0, 0, 0, 0, (byte) 0xFA}) || Arrays.equals(deviceMacAddress, new byte[]{0, 0, 0, 0, 0, 0, 0, (byte) 0xFB});
    }


    /**
     * 按固件ID判断是否是带微波、红外和日光传感的开关
     */
    public boolean isSwitchAndMicrowaveAndInfraredDaylight() {
        return Arrays.equals(firmwareID, new byte[]{(byte) 0x1A, (byte) 0x2E});
    }

    /**
     * 是否是单个设备
     */
    public boolean isDevice() {
        return !isGroup();
    }

    /**
     * 是否是一组设备
     */
    public boolean isGroup() {
        // The endpoint is a signed byte, so each constant is cast to byte before comparing;
        // without the casts, 0xff as an int would never equal a negative byte.
        return endpoint == (byte) 0xff || endpoint == (byte) 0xfa || endpoint == (byte) 0xfb;
    }


    public boolean isSensor() {
        // Checks membership in a fixed list of nine deviceType values; any other value is not a
        // sensor.
        return deviceType == 3 || deviceType == 4 || deviceType == 40001 || deviceType == 5 || deviceType == 50001 || deviceType == 6 || deviceType == 60001 || deviceType == 7 || deviceType == 70001;

    }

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

    public boolean isShowWen() {
        return ByteUtils.isBitSet(repeatCycle, 3);
    }

    public boolean isSixSceneOnOffDevice() {
        return isDevice() && DeviceFormatters.isSixSceneOnOffDevice(factoryID, firmwareID);
    }


    /**
     * 判断是否是开关（单个设备按固件判断，否则按设备类型判断）
     */
    public boolean isSwitch() {
        // For a single device, either the firmware match or deviceType 12 is enough; for a group,
        // only deviceType 12 counts.
        if (isDevice()) {
            return DeviceFormatters.isSwitch(factoryID, firmwareID) || deviceType == 12;
        }
        return deviceType == 12;
    }

    public boolean isOneSwitch() {
        return DeviceFormatters.isOneSwitch(factoryID, firmwareID, deviceType);
    }

    public boolean isTwoSwitch() {
        return DeviceFormatters.isTwoSwitch(factoryID, firmwareID);
    }

    public boolean isThreeSwitch() {
        return DeviceFormatters.isThreeSwitch(factoryID, firmwareID);
    }

    public boolean isThreeWayLightType() {
        return DeviceFormatters.isThreeWayLightType(factoryID, firmwareID);
    }

    public boolean isTwoWayLightType() {
        return DeviceFormatters.isTwoWayLightType(factoryID, firmwareID);
    }

    public boolean isHasHandPullAndReverseFunctionCurtain() {
        return DeviceFormatters.hasHandPullAndReverseFunction(firmwareID, deviceVersion);
    }

    public boolean isDischargeType() {
        return DeviceFormatters.isDischargeType(factoryID, firmwareID);
    }

    public long getUniqueId() {
        return DeviceFormatters.makeUniqueId(deviceType, deviceInfoIndex);
    }
}
