/*
 * Holds one gateway entry, either a single device or a group, as raw protocol byte arrays plus
 * decoded state values, and derives its type code, icon, display name and capability flags from
 * those bytes. Most derived answers go through getDeviceType, which returns designationDeviceType
 * when it is set and otherwise looks up a numeric code from profileID and deviceID.
 * getDisplayImage, getDisplayName, isSensor, isSwitch and the binding and panel checks all switch
 * on that code. Predicates that index firmwareID bytes directly do so only after
 * DeviceFormatters.isSupportedFactoryId returns true. isGroup and isDevice decide from endpoint
 * alone, so endpoint must be set before icons or switch checks are read, and every setter stores
 * the given reference without copying or validating it.
 */
package app.gateway;

import android.content.Context;

import com.soldavel.lms.R;

import java.io.Serializable;
import java.util.Arrays;

import app.util.ByteUtils;
import app.util.EmptyBuffers;
import app.util.DeviceFormatters;
import lombok.SneakyThrows;

/**
 * 设备信息类
 */
public class DeviceInfo implements Serializable, Comparable<DeviceInfo>, Cloneable {
    // 设备数据长度
    public static final int DEVICE_PARAMS_SIZE = 23;

    private int deviceInfoIndex = 0;                               // 设备所在私有云信息索引
    private int gatewayInfoIndex = 0;                              // 绑定对应网关私有云信息索引
    /**
     * Network address of the device inside its gateway; compareTo orders entries by it, so
     * replacing this array changes where the entry sorts.
     */
    private byte[] devInGatewayIndex = EmptyBuffers.BUFFER_2;                   // 设备网关内的网络地址
    /**
     * Its first two bytes feed getNetworkAddressEndpointID, and its hex form becomes part of the
     * fallback display name and of getDeviceAddressEndpointGatewayInfoIndex.
     */
    private byte[] deviceAddress = EmptyBuffers.BUFFER_2;                       // 设备的网络地址
    /**
     * 0xFF makes isGroup true, and 0xFC or 0xFD makes isDaliDevice true; every other value counts
     * as a plain device.
     */
    private byte endpoint = 0x00;                                  // 设备所在端点
    /**
     * Used as the display name only when it is non-null, non-empty and its first byte is nonzero.
     */
    private byte[] deviceName = EmptyBuffers.BUFFER_24;                         // 设备名字
    /**
     * Chooses which deviceID table getDeviceType consults; a value outside the three handled
     * profiles always resolves to type -1.
     */
    private byte[] profileID = EmptyBuffers.BUFFER_2;                           // 设备ProfileID
    /**
     * Read by getDeviceType and also matched directly by the sensor-combination predicates, which
     * ignore profileID.
     */
    private byte[] deviceID = EmptyBuffers.BUFFER_2;                            // 设备ID
    private byte[] factoryID = EmptyBuffers.BUFFER_2;                           // 公司ID
    /**
     * Predicates read elements 0 and 1 directly, so an array shorter than two bytes throws once
     * the factory check passes.
     */
    private byte[] firmwareID = EmptyBuffers.BUFFER_2;                          // 固件ID
    /**
     * Read big-endian by getVersion and compared against thresholds such as 0x15 and 0x25 in the
     * capability checks.
     */
    private byte[] deviceVersion = EmptyBuffers.BUFFER_4;                       // 设备固件版本
    /**
     * Compared whole by isDaliGroup; getDaliGroupEndpoint reads element 7 of it.
     */
    private byte[] deviceMacAddress = EmptyBuffers.BUFFER_8;                    // 设备的MAC地址
    private byte[] deviceParams = EmptyBuffers.BUFFER_23;                       // 设备数据
    private int deviceTempA = 0;                                   // 设备温度A档
    private int deviceTempB = 0;                                   // 设备温度B档
    private byte[] deviceTempC = EmptyBuffers.BUFFER_16;                        // 设备温度C档
    /**
     * -1 means no override; any other value is returned by getDeviceType as is, and through it
     * also steers icons, names, getUniqueId and the sensor and switch checks.
     */
    private int designationDeviceType = -1;                        // 设备指定类型 - 应用端用
    private String designationDeviceName = "";                     // 设备指定名字 - 应用端用
    /**
     * Zero, the Java default, means no chosen icon, and getDisplayImage then derives one from the
     * type.
     */
    private int designationDeviceImage;                            // 设备指定图标 - 应用端用
    private int dischargeTime = -1;                                // 温和恒流续航时间
    private int dischargeCurrentRunTime = -1;                      // 温和恒流当前运行时间
    private int dischargeOnOff = 0;                                // 温和恒流开关
    private int dischargeState = 0;                                // 温和恒流运行状态
    private byte isActive = 0;                                     // 设备是否激活
    private int microwaveSensorResponseDistance = 1;               // 雷达感应检测距离设置
    private int microwaveSensorFadeTime;                           // 雷达感应 渐变时间
    private int microwaveSensorMinBrightness;                      // 雷达感应 最小亮度
    private int microwaveSensorMidBrightness;                      // 雷达感应 次最大亮度
    /**
     * The value 254 is read by isMicrowaveBindDayLightSensorMode as the bind-to-daylight-sensor
     * mode.
     */
    private int microwaveSensorMaxBrightness;                      // 雷达感应 最大亮度
    /**
     * A low byte of 255 makes isMicrowaveAutoSetWaitBrightnessKeepTime true.
     */
    private int microwaveSensorMidBrightnessKeepTime;              // 雷达感应 次最大亮度持续时间
    /**
     * A low byte of 255 makes isMicrowaveAutoSetResponseBrightnessKeepTime true.
     */
    private int microwaveSensorMaxBrightnessKeepTime;              // 雷达感应 最大亮度持续时间
    private int microwaveSensorCurrentADValue;                     // 雷达感应 实时AD值
    private int microwaveSensorADValue;                            // 雷达感应 基准AD值
    private int microwaveSensorHasError;                           // 雷达感应 是否出错
    private int microwaveResponseCountWaitTime;                    // 雷达感应 响应次数等待时间
    private int microwaveResponseCount;                            // 雷达感应 响应次数
    /**
     * The high nibble of its first byte decides isConstantModeDaylightSensor, so this array must
     * hold at least one byte.
     */
    private byte[] daylightSensorCommandIntervalTime = EmptyBuffers.BUFFER_2;   // 日光传感器数据上报间隔时间
    private int daylightSensorMinColorTemperature;                 // 日光传感器 最低色温
    private int daylightSensorMaxColorTemperature;                 // 日光感应 最高色温
    private int daylightSensorCurrentColorTemperature;             // 日光传感器 当前色温
    private int daylightSensorADValue;                             // 日光传感器 AD值
    private int daylightSensorCurrentADValue;                      // 实时AD值
    private int daylightSensorMinADValue;                          // 日光传感器 基准AD值
    private byte[] daylightSensorTurnOnADValue = EmptyBuffers.BUFFER_2;         // 日光传感器 无极调光开灯AD值
    private byte[] daylightSensorTurnOffADValue = EmptyBuffers.BUFFER_2;        // 日光传感器 无极调光关灯AD值
    private byte[] daylightSensorWarmColourADValue = EmptyBuffers.BUFFER_2;      // 日光传感器 暖色调 AD值
    private byte[] daylightSensorColdColourADValue = EmptyBuffers.BUFFER_2;      // 日光传感器 冷色调 AD值
    private String temperature = "0";                              // 温度
    private int humidity = 0;                                      // 湿度
    private String current = "0";                                  // 电流
    private String power = "0";                                  	// 功率
    private String voltage = "0";                                  // 电压
    private int sceneFlag = 0;                            		   // 场景标志位
    private byte[] sceneStatus = EmptyBuffers.BUFFER_10;                        // 场景各通道按钮按下状态
    private byte onOff1;                                           // 灯开关状态（第一路）
    private byte onOff2;                                           // 灯开关状态（第二路）
    private byte onOff3;                                           // 灯开关状态（第三路）
    private int brightness;                                        // 亮度1
    private int brightness2;                                       // 亮度2
    private int brightness3;                                       // 亮度3

    private int colorTemperature;                                  // 色温
    private int colorTemperature2;                                 // 双色温色温

    private int selectedGroupType;                                 // 设置选择归属类型
    private int groupHasDeviceNumber;                              // 当前组有多少个设备
    private String belongGatewayName;                              // 该设备所属网关的名字
    private String belongGatewayMacAddress;                        // 该设备所属网关的MAC地址
    private byte curtainState = 1;                                 // 窗帘当前状态
    private byte curtainStateProgress = 1;                         // 窗帘状态进度

    private int operationType;                                     // 操作类型

    private byte runningState;

    private int rgbColor;
    private int xValue;
    private int yValue;

    private byte errorCode;
    private boolean isGatewayRemoteOnline = false;                 // 网关是否远程连接（false-不可远程，true-可远程）

    /**
     * Starts at -1 and is only changed by setBeBindNumber.
     */
    private int beBindNumber = -1;                                 // 设备被绑定的次数

    /**
     * 是否被选中
     */
    private boolean isChecked;
    private boolean isHasElectricInfo;   //电量相关信息
    private boolean isNewAdd;
    /**
     * Plain stored flag, set only through setTuYaDevice and independent of the firmware-based
     * isTuYaSmart predicates.
     */
    private boolean isTuYaDevice;
    private int colorTemperatureBrightnessPercent;                 // 双色温亮度百分比
    private int colorTemperaturePercent;                           // 双色温色温百分比
    private int colorTemperatureRange;                             // 双色温色温范围
    private String stringFactoryID;
    private String stringModelID;

    @SneakyThrows
    @Override
    public DeviceInfo clone() {
        // Object.clone copies fields shallowly, so the clone shares every byte array with the
        // original: writing into an element changes both objects, while calling a setter on one
        // replaces only that object's reference.
        return (DeviceInfo) super.clone();
    }

    /**
     * 按设备网关内的网络地址排序
     */
    @Override
    public int compareTo(DeviceInfo other) {
        // Orders ascending by the value ByteUtils.toShortBigEndian gives for each
        // devInGatewayIndex, using the sign of the difference; two entries with equal addresses
        // compare as 0, so a sorted list keeps both.
        return ByteUtils.toShortBigEndian(devInGatewayIndex) - ByteUtils.toShortBigEndian(other.devInGatewayIndex);
    }

    /**
     * 判断当前设备是否是DALI带端点的设备
     */
    public boolean isDaliDevice() {
        // The (byte) casts are needed because endpoint is a signed byte: 0xFC held in a byte
        // promotes to -4, which would never equal the int literal 0xFC. Neither value is 0xFF, so
        // such an endpoint still counts as a device, not a group.
        return endpoint == (byte) 0xfc || endpoint == (byte) 0xfd;
    }

    /**
     * 是否是DALI组（按MAC地址判断）
     */
    public boolean isDaliGroup() {
        // The whole eight-byte MAC must match, seven zero bytes followed by 0xFA or 0xFB; a MAC of
        // any other length never matches.
        return Arrays.equals(deviceMacAddress, new byte[]{0, 0, 0, 0, 0, 0, 0, (byte) 0xFA})
                || Arrays.equals(deviceMacAddress, new byte[]{0, 0, 0, 0, 0, 0, 0, (byte) 0xFB});
    }

    public byte[] getProfileID() {
        return profileID;
    }

    public void setProfileID(byte[] profileID) {
        this.profileID = profileID;
    }

    public int getDesignationDeviceImage() {
        return designationDeviceImage;
    }

    public void setDesignationDeviceImage(int designationDeviceImage) {
        this.designationDeviceImage = designationDeviceImage;
    }

    public String getDesignationDeviceName() {
        return designationDeviceName;
    }

    public void setDesignationDeviceName(String designationDeviceName) {
        this.designationDeviceName = designationDeviceName;
    }

    public int getDesignationDeviceType() {
        return designationDeviceType;
    }

    public void setDesignationDeviceType(int designationDeviceType) {
        this.designationDeviceType = designationDeviceType;
    }

    /**
     * 返回设备类型，有指定类型时优先返回指定类型
     */
    public int getDeviceType() {
        // The override is checked first, so a device set to a designated type never reaches the
        // profile tables below.
        if (designationDeviceType != -1)
            return designationDeviceType;
        // Stays -1 when no branch matches; with a null profileID every Arrays.equals call is
        // false, so -1 comes back in that case too.
        int deviceType = -1;
        byte[] tmpProfileID = this.profileID;
        byte[] tmpDeviceID = this.deviceID;

        // Branches run top to bottom and the first match wins. Example: profileID {0x01,0x04} with
        // deviceID {0x01,0x0C} skips the switch and single-colour tests and sets 2; deviceID
        // {0x01,0x75} reaches the odd-id sensor group and gives 4.
        if (Arrays.equals(tmpProfileID, new byte[]{0x01, 0x04})) {
            if (Arrays.equals(tmpDeviceID, new byte[]{})
                    || Arrays.equals(tmpDeviceID, new byte[]{0x00, 0x06})
                    || Arrays.equals(tmpDeviceID, new byte[]{0x00, 0x51}))
                deviceType = 12;                                                 // 交流开关类
            else if (Arrays.equals(tmpDeviceID, new byte[]{0x01, 0x01}))
                deviceType = 1;                                                  // 单色温灯
            else if (Arrays.equals(tmpDeviceID, new byte[]{0x01, 0x02}) || Arrays.equals(tmpDeviceID, new byte[]{0x01, 0x0C}))
                deviceType = 2;                                                  // 双色温灯
            else if (Arrays.equals(tmpDeviceID, new byte[]{0x01, 0x05}))
                deviceType = 14;
            else if (Arrays.equals(tmpDeviceID, new byte[]{0x01, 0x06}) || Arrays.equals(tmpDeviceID, new byte[]{0x01, 0x07}))
                deviceType = 3;                                                  // 日光传感器
            else if (Arrays.equals(tmpDeviceID, new byte[]{0x01, 0x20}))
                deviceType = 40002;
            else if (Arrays.equals(tmpDeviceID, new byte[]{0x01, 0x22}))
                deviceType = 50002;
            else if (Arrays.equals(tmpDeviceID, new byte[]{0x01, 0x71})
                    || Arrays.equals(tmpDeviceID, new byte[]{0x01, 0x73})
                    || Arrays.equals(tmpDeviceID, new byte[]{0x01, 0x75})
                    || Arrays.equals(tmpDeviceID, new byte[]{0x01, 0x77})
                    || Arrays.equals(tmpDeviceID, new byte[]{0x01, 0x79}))
                deviceType = 4;                                                  // 单色灯组合传感器
            else if (Arrays.equals(tmpDeviceID, new byte[]{0x01, 0x72})
                    || Arrays.equals(tmpDeviceID, new byte[]{0x01, 0x74})
                    || Arrays.equals(tmpDeviceID, new byte[]{0x01, 0x76})
                    || Arrays.equals(tmpDeviceID, new byte[]{0x01, 0x78})
                    || Arrays.equals(tmpDeviceID, new byte[]{0x01, 0x7A}))
                deviceType = 5;                                                  // 双色灯组合传感器
            else if (Arrays.equals(tmpDeviceID, new byte[]{}))
                deviceType = 6;
            else if (Arrays.equals(tmpDeviceID, new byte[]{}))
                deviceType = 7;
            else if (Arrays.equals(tmpDeviceID, new byte[]{}))
                deviceType = 60001;
            else if (Arrays.equals(tmpDeviceID, new byte[]{}))
                deviceType = 8;
            else if (Arrays.equals(tmpDeviceID, new byte[]{}))
                deviceType = 9;
            else if (Arrays.equals(tmpDeviceID, new byte[]{}))
                deviceType = 10;
            else if (Arrays.equals(tmpDeviceID, new byte[]{}))
                deviceType = 11;
            else if (Arrays.equals(tmpDeviceID, new byte[]{}))
                deviceType = 15;
            else if (Arrays.equals(tmpDeviceID, new byte[]{}))
                deviceType = 16;
            else if (Arrays.equals(tmpDeviceID, new byte[]{}) || Arrays.equals(tmpDeviceID, new byte[]{}))
                deviceType = 19;
            else if (Arrays.equals(tmpDeviceID, new byte[]{}))
                deviceType = 22;
            else if (Arrays.equals(tmpDeviceID, new byte[]{}))
                deviceType = 20;
            else if (Arrays.equals(tmpDeviceID, new byte[]{0x02, 0x10}) || Arrays.equals(tmpDeviceID, new byte[]{0x01, 0x0D}))
                deviceType = 13;
            else if (Arrays.equals(tmpDeviceID, new byte[]{0x02, 0x02}))
                deviceType = 17;                                                 // 窗帘
            else if (Arrays.equals(tmpDeviceID, new byte[]{}))
                deviceType = 21;
        } else if (Arrays.equals(tmpProfileID, new byte[]{(byte) 0xC0, 0x5E})) {
            // Second profile table; 0xC0 is cast to byte in the condition above because it is out
            // of range for a signed byte literal. Example: deviceID {0x02,0x20} gives 2 here,
            // while under profile {0x01,0x04} the same id matches nothing and gives -1.
            if (Arrays.equals(tmpDeviceID, new byte[]{0x00, 0x00}))
                deviceType = 12;
            else if (Arrays.equals(tmpDeviceID, new byte[]{}))
                deviceType = 1;
            else if (Arrays.equals(tmpDeviceID, new byte[]{0x02, 0x20}))
                deviceType = 2;
            else if (Arrays.equals(tmpDeviceID, new byte[]{0x02, 0x10}))
                deviceType = 13;
            else if (Arrays.equals(tmpDeviceID, new byte[]{}))
                deviceType = 14;
        } else if (Arrays.equals(tmpProfileID, new byte[]{0x11, 0x11})) {
            // Third profile table, mapping the ids 0x0101, 0x0102 and 0x0103 to 1, 2 and 12; any
            // other id under this profile gives -1.
            if (Arrays.equals(tmpDeviceID, new byte[]{0x01, 0x01}))
                deviceType = 1;
            else if (Arrays.equals(tmpDeviceID, new byte[]{0x01, 0x02}))
                deviceType = 2;
            else if (Arrays.equals(tmpDeviceID, new byte[]{0x01, 0x03}))
                deviceType = 12;
        }
        // Callers treat -1 as an unknown type, and most switch statements here send it to their
        // default branch.
        return deviceType;
    }

    public String getDeviceTypeName(Context context) {
        // Passes the resolved code, so a designated type also changes the type name shown to the
        // user.
        return DeviceFormatters.getDeviceTypeName(context, getDeviceType());
    }

    /**
     * 获取显示的图标，设备和组按设备类型区分
     */
    public int getDisplayImage() {
        // A chosen icon wins over everything else, including the group and device split below.
        if (designationDeviceImage != 0) {
            return designationDeviceImage;
        }
        // Devices and groups use separate icon sets; a group is any entry whose endpoint is 0xFF.
        if (isDevice()) {
            switch (getDeviceType()) {
                case 1:
                    return R.drawable.ic_single_color_light;
                case 2:
                    return R.drawable.ic_double_color_light;
                case 3:
                    // Daylight sensors get a different icon when is901 holds for factoryID and
                    // firmwareID.
                    return is901() ? R.drawable.ic_daylight_color_sensor : R.drawable.ic_daylight_sensor;
                case 4:
                case 5:
                case 40001:
                case 50001:
                    return R.drawable.ic_two_in_one_sensor;
                case 6:
                case 7:
                case 60001:
                case 70001:
                    return R.drawable.ic_motion_sensor;
                case 8:
                    return R.drawable.ic_single_channel_touch_panel;
                case 9:
                    return R.drawable.ic_single_quad_channel_touch_panel;
                case 10:
                    return R.drawable.ic_dual_single_channel_panel;
                case 11:
                    return R.drawable.ic_dual_triple_channel_panel;
                // Three-way is tested before two-way, so firmware that satisfies both checks shows
                // the three-switch icon; anything else falls to the one-switch icon.
                case 12:
                    return isThreeSwitch() ? R.drawable.ic_switch_three
                            : isTwoSwitch() ? R.drawable.ic_switch_two : R.drawable.ic_switch_one;
                case 13:
                    return DeviceFormatters.rgbOffIcon();
                case 14:
                    return R.drawable.ic_ou_wan;
                case 15:
                    return R.drawable.ic_input_bridge;
                case 16:
                    return R.drawable.ic_audio_bridge;
                case 17:
                    return R.drawable.ic_curtain;
                case 19:
                    return R.drawable.ic_six_switch_scene;
                case 20:
                    return R.drawable.ic_emergency;
                case 21:
                    return R.drawable.ic_temperature_humidity;
                case 22:
                    return R.drawable.ic_show_ele_833;
                case 40002:
                case 60002:
                    return R.drawable.ic_single_color_light;
                case 50002:
                case 70002:
                    return R.drawable.ic_double_color_light;
                // Unknown codes, including -1, fall back to the single-colour light icon.
                default:
                    return R.drawable.ic_single_color_light;
            }
        }
        // Group icons: only the listed codes have group images, and every other code, including
        // sensor-free combinations such as 14 or 21, uses the single-colour group icon.
        switch (getDeviceType()) {
            case 12:
                // Same three, two, one order as for devices, but with the group variants of the
                // switch icons.
                return isThreeSwitch() ? R.drawable.ic_switch_three_group
                        : isTwoSwitch() ? R.drawable.ic_switch_two_group : R.drawable.ic_switch_one_group;
            case 13:
                return DeviceFormatters.rgbGroupOffIcon();
            case 17:
                return R.drawable.ic_curtain_group;
            case 6:
            case 7:
            case 70001:
                return R.drawable.ic_motion_sensor_group;
            case 1:
            case 40002:
                return R.drawable.ic_single_color_light_group;
            case 2:
            case 50002:
                return R.drawable.ic_double_color_light_group;
            case 3:
                return R.drawable.ic_daylight_sensor_group;
            case 4:
            case 5:
            case 40001:
            case 50001:
                return R.drawable.ic_two_in_one_sensor_group;
            default:
                return R.drawable.ic_single_color_light_group;
        }
    }

    /**
     * 检测是开关
     */
    public boolean isSwitch() {
        // For a device either the firmware-based formatter check or type 12 is enough; for a group
        // only type 12 counts, so firmware ids on a group entry are ignored here.
        return isDevice() ? (DeviceFormatters.isSwitch(factoryID, firmwareID)
                || getDeviceType() == 12) : getDeviceType() == 12;
    }

    public boolean isThreeSwitch() {
        return DeviceFormatters.isThreeSwitch(factoryID, firmwareID);
    }

    public boolean isDALIFourPathSwitch() {
        // Short-circuit && means firmwareID is indexed only after the factory check passes; it
        // then needs at least two bytes, matching 0x10 then 0x02.
        return DeviceFormatters.isSupportedFactoryId(factoryID) && firmwareID[0] == 0x10 && firmwareID[1] == 0x02;
    }

    public boolean isSensor() {
        // Codes 3 through 7 plus the five-digit sensor codes count as sensors; the light codes
        // 40002 and 50002 do not.
        switch (getDeviceType()) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 40001:
            case 50001:
            case 60001:
            case 70001:
                return true;
            default:
                return false;
        }
    }

    /**
     * 设置设备在数据库（私有云）的ID号
     */
    public void setDeviceInfoIndex(int deviceInfoIndex) {
        this.deviceInfoIndex = deviceInfoIndex;
    }

    /**
     * 获取设备在数据库（私有云）的ID号
     */
    public int getDeviceInfoIndex() {
        // Also combined with the type code in getUniqueId, so two entries with the same index but
        // different types get different ids.
        return deviceInfoIndex;
    }

    /**
     * 设置设备绑定网关在数据库（私有云）的ID号
     */
    public void setGatewayInfoIndex(int gatewayInfoIndex) {
        // Appended as a decimal number at the end of getDeviceAddressEndpointGatewayInfoIndex.
        this.gatewayInfoIndex = gatewayInfoIndex;
    }

    /**
     * 获取设备绑定网关在数据库（私有云）的ID号
     */
    public int getGatewayInfoIndex() {
        return gatewayInfoIndex;
    }

    public int getGroupHasDeviceNumber() {
        return groupHasDeviceNumber;
    }

    public void setGroupHasDeviceNumber(int groupHasDeviceNumber) {
        this.groupHasDeviceNumber = groupHasDeviceNumber;
    }

    /**
     * 获取设备网关内的网络地址
     */
    public byte[] getDevInGatewayIndex() {
        return devInGatewayIndex;
    }

    /**
     * 设置设备网关内的网络地址
     */
    public void setDevInGatewayIndex(byte[] devInGatewayIndex) {
        // Stored as given; compareTo reads it on every comparison, so it must not be null once
        // entries are sorted.
        this.devInGatewayIndex = devInGatewayIndex;
    }

    /**
     * 设备网络地址
     */
    public byte[] getDeviceAddress() {
        return deviceAddress;
    }

    /**
     * 设置设备网络地址
     */
    public void setDeviceAddress(byte[] deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    /**
     * 设备网络地址
     */
    public String getAddressHexString() {
        // Removes any spaces from the hex output so the address reads as one unbroken token in the
        // fallback display name.
        return  ByteUtils.toHexString(deviceAddress).replace(" ", "");
    }

    /**
     * 设备网络地址+设备所在端点+网关索引
     */
    public String getDeviceAddressEndpointGatewayInfoIndex() {
        // Joins the hex address, the endpoint as a signed decimal byte and the gateway index with
        // no separator; for example, an endpoint of 0xFF contributes "-1".
        return ByteUtils.toHexString(deviceAddress) + endpoint + gatewayInfoIndex;
    }


    /**
     * 获取网络地址 + 端点id
     * */
    public int getNetworkAddressEndpointID() {
        // Each byte is masked with 0xFF to read it as unsigned 0 to 255, so the three parts never
        // overlap. Example: address {0x12,0x34}, endpoint 0x01 gives 18*1000000 + 52*1000 + 1 =
        // 18052001; the largest result, 255255255, still fits in an int. deviceAddress needs at
        // least two bytes.
        return (deviceAddress[0] & 0xFF) * 1000000 + (deviceAddress[1] & 0xFF) * 1000 + (endpoint & 0xFF);
    }

    /**
     * 用户为设备起的名字
     */
    public byte[] getDeviceName() {
        return deviceName;
    }

    /**
     * 设置用户为设备起的名字
     */
    public void setDeviceName(byte[] deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * 获取显示的名字
     */
    public String getDisplayName(Context context) {
        // designationDeviceName must not be null, since .length() is called on it directly; its
        // default is the empty string.
        if (designationDeviceName.length() > 0) {
            return designationDeviceName;
        }
        // A stored name whose first byte is zero counts as unnamed, so a zero-filled buffer falls
        // through to the generated name.
        if (deviceName != null && deviceName.length != 0 && deviceName[0] != 0x00)
            return ByteUtils.bytesToString(deviceName);
        // Fallback name: the type name from the resolved code, one space, then the address hex
        // without spaces.
        return DeviceFormatters.getDeviceTypeName(context, getDeviceType()) + " " + getAddressHexString();
    }

    /**
     * 获取设备ID
     */
    public byte[] getDeviceID() {
        return deviceID;
    }

    /**
     * 设置设备ID
     */
    public void setDeviceID(byte[] deviceID) {
        this.deviceID = deviceID;
    }

    public byte[] getFactoryID() {
        return factoryID;
    }

    public void setFactoryID(byte[] factoryID) {
        this.factoryID = factoryID;
    }

    public byte[] getFirmwareID() {
        return firmwareID;
    }

    public void setFirmwareID(byte[] firmwareID) {
        this.firmwareID = firmwareID;
    }

    public String getStringFactoryID() {
        return stringFactoryID;
    }

    public void setStringFactoryID(String stringFactoryID) {
        this.stringFactoryID = stringFactoryID;
    }

    public String getStringModelID() {
        return stringModelID;
    }

    public void setStringModelID(String stringModelID) {
        this.stringModelID = stringModelID;
    }

    /**
     * 获取设备版本信息
     */
    public byte[] getDeviceVersion() {
        return deviceVersion;
    }

    /**
     * 设置设备版本信息
     */
    public void setDeviceVersion(byte[] deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    /**
     * 获取设备版本信息
     */
    public int getVersion() {
        // Reads deviceVersion as one big-endian int; the capability checks compare this value, for
        // example >= 0x15 (21) or >= 0x25 (37).
        return ByteUtils.toIntBigEndian(deviceVersion);
    }

    /**
     * 获取设备的MAC地址
     */
    public byte[] getDeviceMacAddress() {
        return deviceMacAddress;
    }

    /**
     * 设置设备Mac地址
     */
    public void setDeviceMacAddress(byte[] deviceMacAddress) {
        this.deviceMacAddress = deviceMacAddress;
    }

    /**
     * DALI组所在端点（MAC地址最后一个字节）
     */
    public byte getDaliGroupEndpoint() {
        // Returns the last byte of the eight-byte MAC, the byte isDaliGroup tests for 0xFA or
        // 0xFB; a shorter array throws.
        return deviceMacAddress[7];
    }

    /**
     * 设备数据
     */
    public byte[] getDeviceParams() {
        return deviceParams;
    }

    /**
     * 设置设备数据
     */
    public void setDeviceParams(byte[] deviceParams) {
        // Stored whatever its length; DEVICE_PARAMS_SIZE is not checked here.
        this.deviceParams = deviceParams;
    }

    /**
     * 设备的温度(C)
     */
    public byte[] getDeviceTempC() {
        return deviceTempC;
    }

    /**
     * 设置设备的温度(C)
     */
    public void setDeviceTempC(byte[] deviceTempC) {
        this.deviceTempC = deviceTempC;
    }

    /**
     * 设备的温度(A)
     */
    public int getDeviceTempA() {
        return deviceTempA;
    }

    /**
     * 设置设备的温度(A)
     */
    public void setDeviceTempA(int deviceTempA) {
        this.deviceTempA = deviceTempA;
    }

    /**
     * 设备的温度(B)
     */
    public int getDeviceTempB() {
        return deviceTempB;
    }

    /**
     * 设置设备的温度(B)
     */
    public void setDeviceTempB(int deviceTempB) {
        this.deviceTempB = deviceTempB;
    }

    public byte getEndpoint() {
        return endpoint;
    }

    public byte getOnOff1() {
        return onOff1;
    }

    public byte getOnOff2() {
        return onOff2;
    }

    public byte getOnOff3() {
        return onOff3;
    }

    public void setEndpoint(byte endpoint) {
        this.endpoint = endpoint;
    }

    public void setOnOff1(byte onOff1) {
        this.onOff1 = onOff1;
    }

    public void setOnOff2(byte onOff2) {
        this.onOff2 = onOff2;
    }

    public void setOnOff3(byte onOff3) {
        this.onOff3 = onOff3;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getBrightness2() {
        return brightness2;
    }

    public void setBrightness2(int brightness2) {
        this.brightness2 = brightness2;
    }

    public int getBrightness3() {
        return brightness3;
    }

    public void setBrightness3(int brightness3) {
        this.brightness3 = brightness3;
    }

    public int getColorTemperature() {
        return colorTemperature;
    }

    public void setColorTemperature(int colorTemperature) {
        this.colorTemperature = colorTemperature;
    }

    public void setColorTemperature2(int colorTemperature2) {
        this.colorTemperature2 = colorTemperature2;
    }

    public int getColorTemperature2() {
        return colorTemperature2;
    }

    public int getXValue() {
        return xValue;
    }

    public void setXValue(int xValue) {
        this.xValue = xValue;
    }

    public int getYValue() {
        return yValue;
    }

    public void setYValue(int yValue) {
        this.yValue = yValue;
    }

    /**
     * 设备是否激活
     */
    public byte getIsActive() {
        return isActive;
    }

    public void setIsActive(byte isActive) {
        this.isActive = isActive;
    }

    public int getSelectedGroupType() {
        return selectedGroupType;
    }

    public void setSelectedGroupType(int selectedGroupType) {
        this.selectedGroupType = selectedGroupType;
    }

    public String getBelongGatewayName() {
        return belongGatewayName;
    }

    public void setBelongGatewayName(String belongGatewayName) {
        this.belongGatewayName = belongGatewayName;
    }

    /**
     * 窗帘当前状态
     */
    public byte getCurtainState() {
        return curtainState;
    }

    public void setCurtainState(byte curtainState) {
        this.curtainState = curtainState;
    }

    /**
     * 窗帘状态进度
     */
    public byte getCurtainStateProgress() {
        return curtainStateProgress;
    }

    public void setCurtainStateProgress(byte curtainStateProgress) {
        this.curtainStateProgress = curtainStateProgress;
    }

    /**
     * 操作类型
     */
    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public int getRgbColor() {
        return rgbColor;
    }

    public void setRgbColor(int rgbColor) {
        this.rgbColor = rgbColor;
    }

    public byte getRunningState() {
        return runningState;
    }

    public void setRunningState(byte runningState) {
        this.runningState = runningState;
    }

    /**
     * 获取错误代码
     */
    public byte getErrorCode() {
        return errorCode;
    }

    /**
     * 设置错误代码
     */
    public void setErrorCode(byte errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * 获取网关是否远程连接状态
     */
    public boolean isGatewayRemoteOnline() {
        return isGatewayRemoteOnline;
    }

    /**
     * 设置网关远程连接状态
     */
    public void setGatewayRemoteOnline(boolean gatewayRemoteOnline) {
        isGatewayRemoteOnline = gatewayRemoteOnline;
    }

    /**
     * 获取是否被选中
     */
    public boolean isChecked() {
        return isChecked;
    }

    /**
     * 设置是否被选中
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * 获取设备温度
     */
    public String getTemperature() {
        return temperature;
    }

    /**
     * 设置设备温度
     */
    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    /**
     * 获取湿度
     */
    public int getHumidity() {
        return humidity;
    }

    /**
     * 设置湿度
     */
    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    /**
     * 获取电流
     */
    public String getCurrent() {
        return current;
    }

    /**
     * 设置电流
     */
    public void setCurrent(String current) {
        this.current = current;
    }

    /**
     * 获取功率
     */
    public String getPower() {
        return power;
    }

    /**
     * 设置功率
     */
    public void setPower(String power) {
        this.power = power;
    }

    /**
     * 获取电压
     */
    public String getVoltage() {
        return voltage;
    }

    /**
     * 设置电压
     */
    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public int getDaylightSensorADValue() {
        return daylightSensorADValue;
    }

    public void setDaylightSensorADValue(int daylightSensorADValue) {
        this.daylightSensorADValue = daylightSensorADValue;
    }

    public byte[] getDaylightSensorTurnOnADValue() {
        return daylightSensorTurnOnADValue;
    }

    public void setDaylightSensorTurnOnADValue(byte[] daylightSensorTurnOnADValue) {
        this.daylightSensorTurnOnADValue = daylightSensorTurnOnADValue;
    }

    public byte[] getDaylightSensorTurnOffADValue() {
        return daylightSensorTurnOffADValue;
    }

    public void setDaylightSensorTurnOffADValue(byte[] daylightSensorTurnOffADValue) {
        this.daylightSensorTurnOffADValue = daylightSensorTurnOffADValue;
    }

    public byte[] getDaylightSensorCommandIntervalTime() {
        return daylightSensorCommandIntervalTime;
    }

    /**
     * 日照传感器 上报间隔时间
     */
    public void setDaylightSensorCommandIntervalTime(byte[] daylightSensorCommandIntervalTime) {
        this.daylightSensorCommandIntervalTime = daylightSensorCommandIntervalTime;
    }

    public int getDaylightSensorMinColorTemperature() {
        return daylightSensorMinColorTemperature;
    }

    public void setDaylightSensorMinColorTemperature(int daylightSensorMinColorTemperature) {
        this.daylightSensorMinColorTemperature = daylightSensorMinColorTemperature;
    }

    public int getDaylightSensorMaxColorTemperature() {
        return daylightSensorMaxColorTemperature;
    }

    public void setDaylightSensorMaxColorTemperature(int daylightSensorMaxColorTemperature) {
        this.daylightSensorMaxColorTemperature = daylightSensorMaxColorTemperature;
    }

    public int getDaylightSensorCurrentColorTemperature() {
        return daylightSensorCurrentColorTemperature;
    }

    public void setDaylightSensorCurrentColorTemperature(int daylightSensorCurrentColorTemperature) {
        this.daylightSensorCurrentColorTemperature = daylightSensorCurrentColorTemperature;
    }

    public int getDaylightSensorCurrentADValue() {
        return daylightSensorCurrentADValue;
    }

    public void setDaylightSensorCurrentADValue(int daylightSensorCurrentADValue) {
        this.daylightSensorCurrentADValue = daylightSensorCurrentADValue;
    }

    public byte[] getDaylightSensorWarmColourADValue() {
        return daylightSensorWarmColourADValue;
    }

    public void setDaylightSensorWarmColourADValue(byte[] daylightSensorWarmColourADValue) {
        this.daylightSensorWarmColourADValue = daylightSensorWarmColourADValue;
    }

    public byte[] getDaylightSensorColdColourADValue() {
        return daylightSensorColdColourADValue;
    }

    public void setDaylightSensorColdColourADValue(byte[] daylightSensorColdColourADValue) {
        this.daylightSensorColdColourADValue = daylightSensorColdColourADValue;
    }

    public int getDaylightSensorMinADValue() {
        return daylightSensorMinADValue;
    }

    public void setDaylightSensorMinADValue(int daylightSensorMinADValue) {
        this.daylightSensorMinADValue = daylightSensorMinADValue;
    }

    /**
     * 场景标志位
     */
    public int getSceneFlag() {
        return sceneFlag;
    }

    /**
     * 场景标志位
     */
    public void setSceneFlag(int sceneFlag) {
        this.sceneFlag = sceneFlag;
    }

    /**
     * 获取场景各通道按钮按下状态
     */
    public byte[] getSceneStatus() {
        return sceneStatus;
    }

    public void setSceneStatus(byte[] sceneStatus) {
        this.sceneStatus = sceneStatus;
    }

    public int getMicrowaveSensorResponseDistance() {
        return microwaveSensorResponseDistance;
    }

    public void setMicrowaveSensorResponseDistance(int microwaveSensorResponseDistance) {
        this.microwaveSensorResponseDistance = microwaveSensorResponseDistance;
    }

    public int getMicrowaveSensorMinBrightness() {
        return microwaveSensorMinBrightness;
    }

    public void setMicrowaveSensorMinBrightness(int microwaveSensorMinBrightness) {
        this.microwaveSensorMinBrightness = microwaveSensorMinBrightness;
    }

    public int getMicrowaveSensorMidBrightness() {
        return microwaveSensorMidBrightness;
    }

    public void setMicrowaveSensorMidBrightness(int microwaveSensorMidBrightness) {
        this.microwaveSensorMidBrightness = microwaveSensorMidBrightness;
    }

    public int getMicrowaveSensorMaxBrightness() {
        return microwaveSensorMaxBrightness;
    }

    public void setMicrowaveSensorMaxBrightness(int microwaveSensorMaxBrightness) {
        this.microwaveSensorMaxBrightness = microwaveSensorMaxBrightness;
    }

    public int getMicrowaveSensorFadeTime() {
        return microwaveSensorFadeTime;
    }

    public void setMicrowaveSensorFadeTime(int microwaveSensorFadeTime) {
        this.microwaveSensorFadeTime = microwaveSensorFadeTime;
    }

    public int getMicrowaveSensorCurrentADValue() {
        return microwaveSensorCurrentADValue;
    }

    public void setMicrowaveSensorCurrentADValue(int microwaveSensorCurrentADValue) {
        this.microwaveSensorCurrentADValue = microwaveSensorCurrentADValue;
    }

    public int getMicrowaveSensorADValue() {
        return microwaveSensorADValue;
    }

    public void setMicrowaveSensorADValue(int microwaveSensorADValue) {
        this.microwaveSensorADValue = microwaveSensorADValue;
    }

    public int getMicrowaveSensorMidBrightnessKeepTime() {
        return microwaveSensorMidBrightnessKeepTime;
    }

    public void setMicrowaveSensorMidBrightnessKeepTime(int microwaveSensorMidBrightnessKeepTime) {
        this.microwaveSensorMidBrightnessKeepTime = microwaveSensorMidBrightnessKeepTime;
    }

    public int getMicrowaveSensorMaxBrightnessKeepTime() {
        return microwaveSensorMaxBrightnessKeepTime;
    }

    public void setMicrowaveSensorMaxBrightnessKeepTime(int microwaveSensorMaxBrightnessKeepTime) {
        this.microwaveSensorMaxBrightnessKeepTime = microwaveSensorMaxBrightnessKeepTime;
    }

    public int getMicrowaveSensorHasError() {
        return microwaveSensorHasError;
    }

    public void setMicrowaveSensorHasError(int microwaveSensorHasError) {
        this.microwaveSensorHasError = microwaveSensorHasError;
    }

    /**
     * 获取 微波传感器 响应次数
     */
    public int getMicrowaveResponseCount() {
        return microwaveResponseCount;
    }

    /**
     * 设置 微波传感器 响应次数
     */
    public void setMicrowaveResponseCount(int microwaveResponseCount) {
        this.microwaveResponseCount = microwaveResponseCount;
    }

    /**
     * 获取 微波响应次数等待时间
     */
    public int getMicrowaveResponseCountWaitTime() {
        return microwaveResponseCountWaitTime;
    }

    /**
     * 设置 微波响应次数等待时间
     */
    public void setMicrowaveResponseCountWaitTime(int microwaveResponseCountWaitTime) {
        this.microwaveResponseCountWaitTime = microwaveResponseCountWaitTime;
    }

    public int getDischargeTime() {
        return dischargeTime;
    }

    public void setDischargeTime(int dischargeTime) {
        this.dischargeTime = dischargeTime;
    }

    public int getDischargeCurrentRunTime() {
        return dischargeCurrentRunTime;
    }

    public void setDischargeCurrentRunTime(int dischargeCurrentRunTime) {
        this.dischargeCurrentRunTime = dischargeCurrentRunTime;
    }

    public int getDischargeOnOff() {
        return dischargeOnOff;
    }

    public void setDischargeOnOff(int dischargeOnOff) {
        this.dischargeOnOff = dischargeOnOff;
    }

    public int getDischargeState() {
        return dischargeState;
    }

    public void setDischargeState(int dischargeState) {
        this.dischargeState = dischargeState;
    }

    public int getBeBindNumber() {
        return beBindNumber;
    }

    public void setBeBindNumber(int beBindNumber) {
        this.beBindNumber = beBindNumber;
    }

    public boolean isDischargeType() {
        return DeviceFormatters.isDischargeType(factoryID, firmwareID);
    }

    /**
     * 日光传感器是否处于恒定模式（高4位不是0xC0）
     */
    public boolean isConstantModeDaylightSensor() {
        // Copies the whole array before reading it, so the stored buffer is not touched; an empty
        // array makes the index below throw.
        byte[] command = Arrays.copyOfRange(daylightSensorCommandIntervalTime, 0, daylightSensorCommandIntervalTime.length);
        // Masks the high nibble of the first byte. Example: 0xC5 & 0xF0 = 0xC0, which gives false;
        // 0x85 & 0xF0 = 0x80, which gives true.
        return (command[0] & 0xF0) != 0xC0;
    }

    /**
     * 返回一个双色温的色温比例
     */
    public int getColorTemperaturePercent() {
        return colorTemperaturePercent;
    }

    public void setColorTemperaturePercent(int colorTemperaturePercent) {
        this.colorTemperaturePercent = colorTemperaturePercent;
    }

    /**
     * 返回一个双色温灯珠的亮度百分比
     */
    public int getColorTemperatureBrightnessPercent() {
        return colorTemperatureBrightnessPercent;
    }

    public void setColorTemperatureBrightnessPercent(int colorTemperatureBrightnessPercent) {
        this.colorTemperatureBrightnessPercent = colorTemperatureBrightnessPercent;
    }

    public int getColorTemperatureRange() {
        return colorTemperatureRange;
    }

    public void setColorTemperatureRange(int colorTemperatureRange) {
        this.colorTemperatureRange = colorTemperatureRange;
    }

    /**
     * 是否可以分离微波模式
     */
    public boolean isMicrowaveSensorCanDivide() {
        // The listed non-empty ids are 0x0171 through 0x017A, the same ten ids that getDeviceType
        // maps to types 4 and 5 under profile 0x0104; profileID is not checked here.
        return Arrays.equals(deviceID, new byte[]{0x01, 0x71})
                || Arrays.equals(deviceID, new byte[]{0x01, 0x72})
                || Arrays.equals(deviceID, new byte[]{0x01, 0x73})
                || Arrays.equals(deviceID, new byte[]{0x01, 0x74})
                || Arrays.equals(deviceID, new byte[]{0x01, 0x75})
                || Arrays.equals(deviceID, new byte[]{0x01, 0x76})
                || Arrays.equals(deviceID, new byte[]{0x01, 0x77})
                || Arrays.equals(deviceID, new byte[]{0x01, 0x78})
                || Arrays.equals(deviceID, new byte[]{0x01, 0x79})
                || Arrays.equals(deviceID, new byte[]{0x01, 0x7A})
                || Arrays.equals(deviceID, new byte[]{})
                || Arrays.equals(deviceID, new byte[]{});
    }

    /**
     * 是否支持设置恒定亮度的设备
     */
    public boolean isMotionAndSupportSetConstantBrightness() {
        // && binds tighter than ||, so the last term is type 4 AND group; the first four terms
        // match the device ids 0x0179, 0x017A, 0x0171 and 0x0172 regardless of endpoint.
        return isSingleLightAndMicrowaveAndInfraredDaylightSensor()
                || isDuelLightAndMicrowaveAndInfraredDaylightSensor()
                || isSingleLightAndMicrowaveAndDaylightSensor()
                || isDuelLightAndMicrowaveAndDaylightSensor()
                || getDeviceType() == 4 && isGroup();
    }

    /**
     * 是否是不能绑定其它设备的日光传感器
     */
    public boolean isCanNotBindOtherDeviceDaylight() {
        // Covers 0x0171 to 0x0174 and 0x0177 to 0x017A, leaving out 0x0175 and 0x0176, the ids
        // that isSingleLightAndMicrowave and isDuelLightAndMicrowave test.
        return Arrays.equals(deviceID, new byte[]{0x01, 0x71})
                || Arrays.equals(deviceID, new byte[]{0x01, 0x72})
                || Arrays.equals(deviceID, new byte[]{0x01, 0x73})
                || Arrays.equals(deviceID, new byte[]{0x01, 0x74})
                || Arrays.equals(deviceID, new byte[]{0x01, 0x77})
                || Arrays.equals(deviceID, new byte[]{0x01, 0x78})
                || Arrays.equals(deviceID, new byte[]{0x01, 0x79})
                || Arrays.equals(deviceID, new byte[]{0x01, 0x7A});
    }

    /**
     * 是否双色温带日光传感器模式
     */
    public boolean isDuelLightAndDaylightSensor() {
        // Exact two-byte match on deviceID only; profileID is not consulted.
        return Arrays.equals(deviceID, new byte[]{0x01, 0x74});
    }

    /**
     * 是否可以切换二合一模式
     */
    public boolean isCanSwitchTwoInOneMode() {
        // First firmware byte must be 0x1A and the second one of the thirteen listed values; every
        // literal is below 0x80, so signed byte comparison matches them directly.
        return DeviceFormatters.isSupportedFactoryId(factoryID)
                && firmwareID[0] == 0x1A
                && (firmwareID[1] == 0x0F
                || firmwareID[1] == 0x12
                || firmwareID[1] == 0x13
                || firmwareID[1] == 0x17
                || firmwareID[1] == 0x18
                || firmwareID[1] == 0x1F
                || firmwareID[1] == 0x23
                || firmwareID[1] == 0x2A
                || firmwareID[1] == 0x2B
                || firmwareID[1] == 0x2C
                || firmwareID[1] == 0x2D
                || firmwareID[1] == 0x2F
                || firmwareID[1] == 0x3C);
    }

    /**
     * 是否带红外日光传感器的设备
     */
    public boolean isInfraredDaylightSensor() {
        // Unlike the id-only predicates, this one also requires profile {0x01,0x04}; under that
        // profile, deviceID 0x0107 is resolved by getDeviceType as type 3.
        return Arrays.equals(profileID, new byte[]{0x01, 0x04}) && Arrays.equals(deviceID, new byte[]{0x01, 0x07});
    }

    /**
     * 是否可以切换日照传感模式
     */
    public boolean isCanSwitchModeDaylightSensor() {
        // Three firmware families qualify: 0x1C with 0x24, 0x25 or 0x2C; 0x65 with 0x61 or 0x56
        // but only when getVersion is at least 0x15 (21); and 0x1A with 0x04 or 0x0B. Example:
        // firmware {0x65,0x61} at version 0x14 fails, and at 0x15 passes.
        return DeviceFormatters.isSupportedFactoryId(factoryID)
                && ((firmwareID[0] == 0x1C && (firmwareID[1] == 0x24 || firmwareID[1] == 0x25 || firmwareID[1] == 0x2C))
                || (firmwareID[0] == 0x65 && (firmwareID[1] == 0x61 || firmwareID[1] == 0x56) && getVersion() >= 0x15)
                || (firmwareID[0] == 0x1A && (firmwareID[1] == 0x04 || firmwareID[1] == 0x0B)));
    }

    /**
     * 单色温带日光传感器
     */
    public boolean isSingleLightAndDaylightSensor() {
        // The combined-sensor ids pair up: odd ids 0x0171 to 0x0179 resolve to type 4 and even ids
        // 0x0172 to 0x017A to type 5 in getDeviceType, and each of these predicates matches
        // exactly one of them.
        return Arrays.equals(deviceID, new byte[]{0x01, 0x73});
    }

    /**
     * 单色温带微波和日光传感器模式
     */
    public boolean isSingleLightAndMicrowaveAndDaylightSensor() {
        return Arrays.equals(deviceID, new byte[]{0x01, 0x71});
    }

    /**
     * 双色温带微波和日光传感器模式
     */
    public boolean isDuelLightAndMicrowaveAndDaylightSensor() {
        return Arrays.equals(deviceID, new byte[]{0x01, 0x72});
    }

    /**
     * 带红外日光和微波
     */
    public boolean isSingleLightAndMicrowaveAndInfraredDaylightSensor() {
        return Arrays.equals(deviceID, new byte[]{0x01, 0x79});
    }

    public boolean isSingleLightAndInfraredDaylightSensor() {
        return Arrays.equals(deviceID, new byte[]{0x01, 0x77});
    }

    public boolean isSingleLightAndMicrowave() {
        return Arrays.equals(deviceID, new byte[]{0x01, 0x75});
    }

    /**
     * 是否是单微波感应设备
     */
    public boolean isSingleMicrowave() {
        // Two firmware families count: 0x65 with 0x38 or 0x59, and 0x66 with any of the six listed
        // second bytes.
        return DeviceFormatters.isSupportedFactoryId(factoryID)
                && ((firmwareID[0] == 0x65 && (firmwareID[1] == 0x38 || firmwareID[1] == 0x59))
                || (firmwareID[0] == 0x66 && (firmwareID[1] == 0x16
                || firmwareID[1] == 0x10
                || firmwareID[1] == 0x20
                || firmwareID[1] == 0x21
                || firmwareID[1] == 0x23
                || firmwareID[1] == 0x41)));
    }

    public boolean isSingleMicrowaveNew() {
        return Arrays.equals(deviceID, new byte[]{});
    }

    /**
     * 双色温灯+带红外日光带微波传感器模式
     */
    public boolean isDuelLightAndMicrowaveAndInfraredDaylightSensor() {
        return Arrays.equals(deviceID, new byte[]{0x01, 0x7A});
    }

    /**
     * 双色温灯+带微波传感器模式
     */
    public boolean isDuelLightAndMicrowave() {
        return Arrays.equals(deviceID, new byte[]{0x01, 0x76});
    }

    /**
     * 双色温灯+带红外日光传感器模式
     */
    public boolean isDuelLightAndInfraredDaylightSensor() {
        return Arrays.equals(deviceID, new byte[]{0x01, 0x78});
    }

    /**
     * 日光传感器最低照度是否可为0
     */
    public boolean isDaylightMinLuxIsZero() {
        // Compares the two firmware bytes read big-endian against 0x1C24. Example: {0x1C,0x30}
        // gives 0x1C30, which passes; {0x1C,0x20} gives 0x1C20, which fails.
        return DeviceFormatters.isSupportedFactoryId(factoryID) && (ByteUtils.toShortBigEndian(firmwareID) >= 0x1C24);
    }

    /**
     * 微波是否处于绑定日光传感器模式
     */
    public boolean isMicrowaveBindDayLightSensorMode() {
        // Exact equality with 254; any other brightness, including 255, reads as not in bind mode.
        return microwaveSensorMaxBrightness == 254;
    }

    /**
     * 判断设备是否是微波自动调节保持时间
     */
    public boolean isMicrowaveAutoSetWaitBrightnessKeepTime() {
        // Only the low 8 bits count, so 255, 0x1FF and -1 all give true.
        return (microwaveSensorMidBrightnessKeepTime & 0xFF) == 255;
    }

    /**
     * 判断响应保持时间是不是需要自动调节
     */
    public boolean isMicrowaveAutoSetResponseBrightnessKeepTime() {
        // Same low-byte test as the wait keep time, applied to the maximum-brightness keep time.
        return (microwaveSensorMaxBrightnessKeepTime & 0xFF) == 255;
    }

    /**
     * 是否是支持手拉反转功能的窗帘
     */
    public boolean isHasHandPullAndReverseFunctionCurtain() {
        // Passes both the firmware id and the big-endian version to DeviceFormatters, without a
        // factory check here.
        return DeviceFormatters.hasHandPullAndReverseFunction(firmwareID, getVersion());
    }

    /**
     * 判断是否是OuWon遥控器
     */
    public boolean isRemoteControlOuWon() {
        // Follows the resolved type, so a designated type of 14 also makes this true.
        return getDeviceType() == 14;
    }

    public boolean isCanDimDaylightMode() {
        // Excludes firmware for which is901 holds, then picks a version threshold by the firmware
        // value: below 0x6500 needs version >= 0x25 (37), above it needs >= 0x15 (21). Exactly
        // 0x6500 fails both branches. Example: {0x1C,0x24} at version 0x25 passes.
        return !DeviceFormatters.is901(factoryID, firmwareID)
                && ((ByteUtils.toShortBigEndian(firmwareID) < 0x6500 && getVersion() >= 0x25)
                    || (ByteUtils.toShortBigEndian(firmwareID) > 0X6500 && getVersion() >= 0x15));
    }

    public boolean is721() {
        // Decimal literals here: 101 is 0x65, 25 is 0x19, and 8 and 48 are 0x08 and 0x30.
        return DeviceFormatters.isSupportedFactoryId(factoryID) && ((firmwareID[0] == 101 && (firmwareID[1] == 8 || firmwareID[1] == 48)) || (firmwareID[0] == 25 && firmwareID[1] == 0x0F));
    }

    public boolean is901() {
        return DeviceFormatters.is901(factoryID, firmwareID);
    }

    /**
     * 是否是一路开关
     */
    public boolean isOneSwitch() {
        // Unlike isTwoSwitch and isThreeSwitch, this also hands the resolved type to the
        // formatter, so a designated type can change its answer.
        return DeviceFormatters.isOneSwitch(factoryID, firmwareID, getDeviceType());
    }

    /**
     * 是否是双路开关
     */
    public boolean isTwoSwitch() {
        return DeviceFormatters.isTwoSwitch(factoryID, firmwareID);
    }

    /**
     * 是否是标准协议开关
     */
    public boolean isStandardProtocolSwitch() {
        return Arrays.equals(deviceID, new byte[]{0x00, 0x51});
    }

    public boolean isSixSceneOnOffDevice() {
        // Groups always return false; only devices are passed to the formatter check.
        return isDevice() && DeviceFormatters.isSixSceneOnOffDevice(factoryID, firmwareID);
    }

    public boolean isDevice() {
        return !isGroup();
    }

    public boolean isGroup() {
        // Same signed-byte cast as isDaliDevice; endpoint 0xFF held in a byte is -1, which only
        // the cast literal equals.
        return endpoint == (byte) 0xff;
    }

    public long getUniqueId() {
        // The id depends on the resolved type, so changing designationDeviceType or the profile
        // and device ids changes the unique id of the same entry.
        return DeviceFormatters.makeUniqueId(getDeviceType(), deviceInfoIndex);
    }

    public boolean isCTDaylightSensor() {
        // Requires exactly the pair 0x65 then 0x57, after the factory check.
        return DeviceFormatters.isSupportedFactoryId(factoryID) && firmwareID[0] == 0x65 && firmwareID[1] == 0x57;
    }

    public boolean isCanBindOtherDevice() {
        // Touch-panel codes 8 to 11, 14 and 15 are a subset of the codes accepted here, so every
        // touch panel can also bind other devices.
        switch (getDeviceType()) {
            case 3:
            case 21:
            case 60001:
            case 70001:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 14:
            case 15:
            case 16:
                return true;
            default:
                return false;
        }
    }

    public boolean isTouchPanelType() {
        // No default branch; codes outside the list fall through to the false below.
        switch (getDeviceType()) {
            case 8:
            case 9:
            case 10:
            case 11:
            case 14:
            case 15:
                return true;
        }
        return false;
    }

    public boolean isSixSceneTouchPanelWithScreen() {
        return Arrays.equals(deviceID, new byte[]{});
    }

    public boolean isSixSceneTouchPanelWithScreenButOnlyFourScene() {
        // Exact firmware match on {0x1C,0x2E} or {0x1C,0x32}, with no factory check, so any array
        // of another length never matches.
        return Arrays.equals(firmwareID, new byte[]{0x1C, 0x2E})
                || Arrays.equals(firmwareID, new byte[]{0x1C, 0x32});
    }

    public boolean isSixSceneTouchPanel() {
        // Follows the resolved type code 19, so a designated type also counts.
        return getDeviceType() == 19;
    }

    public boolean isTwoWayColorTemperature() {
        // Requires exactly the pair 0x19 then 0x5E, after the factory check.
        return DeviceFormatters.isSupportedFactoryId(factoryID) && firmwareID[0] == 0x19 && firmwareID[1] == 0x5E;
    }

    /**
     * 是否是LuMi一路开关
     */
    public boolean isLuMiOneSwitch() {
        // Matches deviceID 0x0006 only; under profile 0x0104 the same id also resolves to type 12
        // in getDeviceType.
        return Arrays.equals(deviceID, new byte[]{0x00, 0x06});
    }

    /**
     * 是否是紧急按钮
     */
    public boolean isEmergencySwitch() {
        // && binds tighter than ||, so the inner test is (0x66,0x42) or (0x19,0x17), and both
        // pairs require the factory check.
        return DeviceFormatters.isSupportedFactoryId(factoryID)
                && (firmwareID[0] == 0x66 && firmwareID[1] == 0x42
                || firmwareID[0] == 0x19 && firmwareID[1] == 0x17);
    }

    /**
     * 是否是四场景设备
     */
    public boolean isFourSceneDevice() {
        // Requires exactly the pair 0x66 then 0x45, after the factory check.
        return DeviceFormatters.isSupportedFactoryId(factoryID)
                && firmwareID[0] == 0x66
                && firmwareID[1] == 0x45;
    }

    public boolean isTwoSceneDevice() {
        return DeviceFormatters.isSupportedFactoryId(factoryID)
                && firmwareID[0] == 0x66
                && firmwareID[1] == 0x45;
    }

    /**
     * 是否是不能更新信息的开关
     */
    public boolean isSwitchNoCanUpdate() {
        // Inclusive range on the second firmware byte: 0x14 to 0x20. Example: {0x65,0x1A} passes
        // and {0x65,0x21} fails; signed comparison is fine because both bounds are below 0x80.
        return DeviceFormatters.isSupportedFactoryId(factoryID)
                && firmwareID[0] == 0x65
                && firmwareID[1] >= 0x14
                && firmwareID[1] <= 0x20;
    }

    /**
     * 是否是双路灯类型
     */
    public boolean isTwoWayLightType() {
        return DeviceFormatters.isTwoWayLightType(factoryID, firmwareID);
    }

    /**
     * 是否是三路灯类型
     */
    public boolean isThreeWayLightType() {
        return DeviceFormatters.isThreeWayLightType(factoryID, firmwareID);
    }

    public boolean isHasElectricInfo() {
        return isHasElectricInfo;
    }

    public void setHasElectricInfo(boolean hasElectricInfo) {
        isHasElectricInfo = hasElectricInfo;
    }

    public boolean isNewAdd() {
        return isNewAdd;
    }

    public void setNewAdd(boolean newAdd) {
        isNewAdd = newAdd;
    }

    public boolean isSwitchAndMicrowaveAndInfraredDaylight() {
        // Exact firmware match on {0x1A,0x2E}; neither the factory nor the deviceID is checked.
        return Arrays.equals(firmwareID, new byte[]{0x1A, 0x2E});
    }

    public boolean isTuYaSmartOnOff() {
        // First byte 0x1D with a second byte from 0x01 to 0x06; the two predicates below match the
        // single values 0x02 and 0x03 inside this range, so each of them implies this one.
        return DeviceFormatters.isSupportedFactoryId(factoryID)
                && firmwareID[0] == 0x1D
                && (firmwareID[1] == 0x01
                || firmwareID[1] == 0x02
                || firmwareID[1] == 0x03
                || firmwareID[1] == 0x04
                || firmwareID[1] == 0x05
                || firmwareID[1] == 0x06);
    }

    public boolean isTuYaSmartOnOffWithEle() {
        return DeviceFormatters.isSupportedFactoryId(factoryID)
                && firmwareID[0] == 0x1D
                && firmwareID[1] == 0x02;
    }

    public boolean isTuYaSmartCircuitBreaker() {
        return DeviceFormatters.isSupportedFactoryId(factoryID)
                && firmwareID[0] == 0x1D
                && firmwareID[1] == 0x03;
    }

    public boolean isTuYaDevice() {
        // Returns only the stored flag; it does not consult the firmware tests that
        // isTuYaSmartOnOff uses.
        return isTuYaDevice;
    }

    public void setTuYaDevice(boolean tuYaDevice) {
        isTuYaDevice = tuYaDevice;
    }

}
