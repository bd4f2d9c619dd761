/*
 * Serializable state for one gateway: identity and version byte arrays, network addresses, eight
 * update counters, login credentials and a per-account password cache. Most members store and
 * return the caller's references unchanged, with no copying or validation. A few getters decode
 * packed fields instead: gatewayTempB indexes cctRanges, enOceanVersion yields PanID, channel and
 * battery state, bluetoothVersion yields the new-version flag and DALI switch type, and typeID and
 * gatewayAccount drive isDaliGateway and isAdmin. getOrder is the one synchronized member and
 * hands out nonzero command sequence numbers. Byte array fields start out referencing shared
 * EmptyBuffers arrays until a setter replaces them.
 */
package app.gateway;

import app.common.PrefHelper;
import app.util.ByteUtils;
import app.util.EmptyBuffers;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

public class Gateway implements Serializable {
    /**
     * Labels indexed by gatewayTempB in getCCTRange; entry 0 doubles as the fallback when that
     * index is 8 or more.
     */
    public static final String[] cctRanges = new String[] {"2700K-6500K", "2700K-6000K", "3000K-6000K", "3000K-5500K", "2500K-5000K", "2200K-6500K", "3000K-6500K", "3000K-5000K"};
    private int canReportDataToCloud;
    /**
     * No initializer, so this and gatewaySubnetMask stay null until their setters run, unlike ip,
     * which starts from a preference.
     */
    private String defaultGatewayIp;
    private String gatewaySubnetMask;
    private int gatewayInfoIndex = 0; // 网关数据库中的索引
    /**
     * Also read as an unsigned byte by getDeviceBeforeChangePower.
     */
    private byte gatewayType = 0; // 网关类型
    private byte gatewayOption = 0;
    private byte[] gatewayName = EmptyBuffers.BUFFER_24; // 网关名字
    private byte[] gatewayMacAddress = EmptyBuffers.BUFFER_6;  //网关的MAC地址
    private String ssid = ""; // SSID字符串表示之用
    /**
     * Read from PrefHelper once, when the instance is constructed; later preference changes don't
     * reach an existing Gateway.
     */
    private String ip = PrefHelper.getGatewayAddress(); // IP地址字符串表示之用
    private int serverPort = 0; // SERVER的端口
    /**
     * Stored as given; nothing in this class ties the count to which of serverIp1 to serverIp3 are
     * set.
     */
    private byte serverIpNum = 0; // 有几个服务器IP地址
    private byte[] serverIp1 = EmptyBuffers.EMPTY_BYTES; // SERVER第1个IP地址
    private byte[] serverIp2 = EmptyBuffers.EMPTY_BYTES; // SERVER第2个IP地址
    private byte[] serverIp3 = EmptyBuffers.EMPTY_BYTES; // SERVER第3个IP地址
    private byte[] manufactureID = EmptyBuffers.BUFFER_2; // 生产厂商ID
    /**
     * isDaliGateway compares this array's contents with {80, 40}.
     */
    private byte[] typeID = EmptyBuffers.BUFFER_2; // 硬件类型ID
    private byte[] stm32Version = EmptyBuffers.BUFFER_4; //Stm32的版本
    private byte[] cc2538Version = EmptyBuffers.BUFFER_4; //cc2538的版本
    private byte[] bluetoothVersion = EmptyBuffers.BUFFER_4; // 蓝牙版本
    /**
     * isSupportShowBatteryState checks only this array's length, so an array of three or fewer
     * bytes switches the battery getter to -1.
     */
    private byte[] enOceanVersion = EmptyBuffers.BUFFER_4; // 两个字节的PanID，第三个字节是channel，第四个字节是电池状态
    /**
     * All eight update counters start at -1, which differs from any non-negative count a setter
     * stores later.
     */
    private int deviceUpdate = -1; // 网关设备更新计数
    private int sceneUpdate = -1; // 场景更新计数
    private int areaUpdate = -1; // 区域更新计数
    private int bindUpdate = -1; // 绑定更新计数
    private int accountUpdate = -1; // 用户更新计数
    private int accountDeviceUpdate = -1; // 用户设备更新计数
    private int scheduleUpdate = -1; // 定时器更新计数
    private int groupUpdate = -1; // 组的更新计数
    private int buildInfoIndex = 0; // 当前的大楼编号
    private int floorInfoIndex = 0; // 当前的楼层编号
    private int localPort = 58888;
    /**
     * Last number returned by getOrder; starting at 0 means the first call returns 1.
     */
    private byte mCommandOrder;
    /**
     * gatewayTempB selects the color temperature range label in getCCTRange; C, D and E are only
     * stored and returned.
     */
    private int gatewayTempB = 0;
    private int gatewayTempC = 0;
    private int gatewayTempD = 0;
    private byte[] gatewayTempE = EmptyBuffers.EMPTY_BYTES;
    private boolean isRemote;
    private boolean isOffline;
    private boolean isNewAdd;
    private boolean isCanUpdateCC2538;
    private boolean isCanUpdateSTM32;
    /**
     * Each Gateway gets its own AccountInfo until setAccount swaps it.
     */
    private AccountInfo account = new AccountInfo();
    /**
     * Built from Admin with a length argument of 24 (16 for the password below); isAdmin compares
     * the decoded, null-trimmed text of this array with Admin.
     */
    private byte[] gatewayAccount = ByteUtils.stringToBytes("Admin", 24);
    private byte[] gatewayPassword = ByteUtils.stringToBytes("00000000", 16);
    private int hasDeviceNumber;
    private boolean isNeedReloadAllAccount = false;
    /**
     * Keyed by account string; a plain HashMap with no locking, unlike the counter in getOrder,
     * and it is serialized along with the gateway.
     */
    private final HashMap<String, byte[]> accountAndPasswordMap = new HashMap<>();

    public AccountInfo getAccount() {
        return account;
    }

    public int getAccountDeviceUpdate() {
        return accountDeviceUpdate;
    }

    public int getAccountUpdate() {
        return accountUpdate;
    }

    public int getAreaUpdate() {
        return areaUpdate;
    }

    public int getBindUpdate() {
        return bindUpdate;
    }

    public byte[] getBluetoothVersion() {
        return bluetoothVersion;
    }

    public int getBuildInfoIndex() {
        return buildInfoIndex;
    }

    /**
     * Example: gatewayTempB 3 gives 3000K-5500K; 8 or any larger value gives the first entry,
     * 2700K-6500K.
     */
    public String getCCTRange() {
        return gatewayTempB >= cctRanges.length ? cctRanges[0] :cctRanges[(gatewayTempB)];
    }

    public int getCanReportDataToCloud() {
        return canReportDataToCloud;
    }

    public byte[] getCc2538Version() {
        return cc2538Version;
    }

    /**
     * Returns byte 2 sign-extended, so a stored 0xFF reads as -1; getGatewayBatteryState masks
     * instead.
     */
    public int getDaliGatewaySwitchType() {
        return bluetoothVersion[2];
    }

    public String getDefaultGatewayIp() {
        return defaultGatewayIp;
    }

    /**
     * Masks the type to 0..255, multiplies by 10 and returns decimal text; e.g. type byte 0xC8
     * (-56 as a Java byte) gives 200 * 10, so 2000.
     */
    public String getDeviceBeforeChangePower() {
        return "" + ((gatewayType & 0xFF) * 10);
    }

    public int getDeviceUpdate() {
        return deviceUpdate;
    }

    public byte[] getEnOceanVersion() {
        return enOceanVersion;
    }

    public int getFloorInfoIndex() {
        return floorInfoIndex;
    }

    public byte[] getGatewayAccount() {
        return gatewayAccount;
    }

    /**
     * Byte 3 is masked to 0..255, so the -1 returned when the array has three bytes or fewer can't
     * be mistaken for a reading; e.g. 0xFA gives 250.
     */
    public int getGatewayBatteryState() {
        return isSupportShowBatteryState() ? ( 0xFF & enOceanVersion[3]): -1;
    }

    /**
     * Byte 2, sign-extended like getDaliGatewaySwitchType.
     */
    public int getGatewayChannel() {
        return enOceanVersion[2];
    }

    public int getGatewayInfoIndex() {
        return gatewayInfoIndex;
    }

    public byte[] getGatewayMacAddress() {
        return gatewayMacAddress;
    }

    public byte[] getGatewayName() {
        return gatewayName;
    }

    public byte getGatewayOption() {
        return gatewayOption;
    }

    /**
     * Copies bytes 0 and 1 and decodes them with ByteUtils.toShortBigEndian; Arrays.copyOfRange
     * pads with zeros, so a one-byte or empty array still yields a two-byte input.
     */
    public int getGatewayPanID() {
        return ByteUtils.toShortBigEndian(Arrays.copyOfRange(enOceanVersion, 0, 2));
    }

    public byte[] getGatewayPassword() {
        return gatewayPassword;
    }

    public String getGatewaySubnetMask() {
        return gatewaySubnetMask;
    }

    public int getGatewayTempB() {
        return gatewayTempB;
    }

    public int getGatewayTempC() {
        return gatewayTempC;
    }

    public int getGatewayTempD() {
        return gatewayTempD;
    }

    public byte[] getGatewayTempE() {
        return gatewayTempE;
    }

    public byte getGatewayType() {
        return gatewayType;
    }

    public int getGroupUpdate() {
        return groupUpdate;
    }

    public int getHasDeviceNumber() {
        return hasDeviceNumber;
    }

    public String getIp() {
        return ip;
    }

    public int getLocalPort() {
        return localPort;
    }

    public byte[] getManufactureID() {
        return manufactureID;
    }

    // 命令序号，回绕时跳过0
    public byte getOrder() {
        // The increment, zero check and return share one lock on this instance, so concurrent
        // callers never receive the same value within one pass through the cycle.
        synchronized (Gateway.this) {
            // Byte arithmetic wraps 127 to -128, so the values run 1..127, then -128..-1.
            mCommandOrder++;
            // Incrementing -1 lands on 0, which is replaced by 1, giving a cycle of 255 distinct
            // nonzero values.
            if (mCommandOrder == 0) {
                mCommandOrder = 1;
            }

            return mCommandOrder;
        }
    }

    /**
     * The argument is matched against the account keys given to saveAccountAndPassword; null when
     * no entry exists for it.
     */
    public byte[] getSaveAccountPassword(String pass) {
        return accountAndPasswordMap.get(pass);
    }

    public int getSceneUpdate() {
        return sceneUpdate;
    }

    public int getScheduleUpdate() {
        return scheduleUpdate;
    }

    public byte[] getServerIp1() {
        return serverIp1;
    }

    public byte[] getServerIp2() {
        return serverIp2;
    }

    public byte[] getServerIp3() {
        return serverIp3;
    }

    public byte getServerIpNum() {
        return serverIpNum;
    }

    public int getServerPort() {
        return serverPort;
    }

    public String getSsid() {
        return ssid;
    }

    public byte[] getStm32Version() {
        return stm32Version;
    }

    public byte[] getTypeID() {
        return typeID;
    }

    /**
     * Decodes with the platform default charset, strips nulls via ByteUtils.trimNulls, then
     * compares case-sensitively with Admin.
     */
    public boolean isAdmin() {
        return ByteUtils.trimNulls(new String(gatewayAccount)).equals("Admin");
    }

    public boolean isCanUpdateCC2538() {
        return isCanUpdateCC2538;
    }

    public boolean isCanUpdateSTM32() {
        return isCanUpdateSTM32;
    }

    /**
     * Content comparison with Arrays.equals; a null typeID gives false instead of throwing.
     */
    public boolean isDaliGateway() {
        return Arrays.equals(this.typeID, new byte[] {80, 40});
    }

    public boolean isNeedReloadAllAccount() {
        return isNeedReloadAllAccount;
    }

    public boolean isNewAdd() {
        return isNewAdd;
    }

    /**
     * Byte 0 is signed, so values 0x80 to 0xFF count as negative and return false; an empty array
     * throws ArrayIndexOutOfBoundsException.
     */
    public boolean isNewVersionGateway() {
        return this.bluetoothVersion[0] > 0;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public boolean isRemote() {
        return isRemote;
    }

    /**
     * Guards byte 3 for getGatewayBatteryState; only length is checked, not content.
     */
    public boolean isSupportShowBatteryState() {
        return enOceanVersion.length > 3;
    }

    /**
     * A second save for the same account replaces the earlier array; the array reference is kept,
     * not copied.
     */
    public void saveAccountAndPassword(String account, byte[] pass) {
        accountAndPasswordMap.put(account, pass);
    }

    public void setAccount(AccountInfo account) {
        this.account = account;
    }

    public void setAccountDeviceUpdate(int accountDeviceUpdate) {
        this.accountDeviceUpdate = accountDeviceUpdate;
    }

    public void setAccountUpdate(int accountUpdate) {
        this.accountUpdate = accountUpdate;
    }

    public void setAreaUpdate(int areaUpdate) {
        this.areaUpdate = areaUpdate;
    }

    public void setBindUpdate(int bindUpdate) {
        this.bindUpdate = bindUpdate;
    }

    /**
     * Replacing this array changes isNewVersionGateway and getDaliGatewaySwitchType, which read
     * bytes 0 and 2.
     */
    public void setBluetoothVersion(byte[] bluetoothVersion) {
        this.bluetoothVersion = bluetoothVersion;
    }

    public void setBuildInfoIndex(int buildInfoIndex) {
        this.buildInfoIndex = buildInfoIndex;

    }

    public void setCanReportDataToCloud(int canReportDataToCloud) {
        this.canReportDataToCloud = canReportDataToCloud;
    }

    public void setCanUpdateCC2538(boolean canUpdateCC2538) {
        isCanUpdateCC2538 = canUpdateCC2538;
    }

    public void setCanUpdateSTM32(boolean canUpdateSTM32) {
        isCanUpdateSTM32 = canUpdateSTM32;
    }

    public void setCc2538Version(byte[] cc2538Version) {
        this.cc2538Version = cc2538Version;
    }

    public void setDefaultGatewayIp(String defaultGatewayIp) {
        this.defaultGatewayIp = defaultGatewayIp;
    }

    public void setDeviceUpdate(int deviceUpdate) {
        this.deviceUpdate = deviceUpdate;
    }

    /**
     * Bytes 0-1, 2 and 3 of this array feed getGatewayPanID, getGatewayChannel and
     * getGatewayBatteryState.
     */
    public void setEnOceanVersion(byte[] enOceanVersion) {
        this.enOceanVersion = enOceanVersion;
    }

    public void setFloorInfoIndex(int floorInfoIndex) {
        this.floorInfoIndex = floorInfoIndex;
    }

    /**
     * isAdmin decodes this array on every call; nothing derived from it is cached.
     */
    public void setGatewayAccount(byte[] gatewayAccount) {
        this.gatewayAccount = gatewayAccount;
    }

    public void setGatewayInfoIndex(int gatewayInfoIndex) {
        this.gatewayInfoIndex = gatewayInfoIndex;
    }

    public void setGatewayMacAddress(byte[] gatewayMacAddress) {
        this.gatewayMacAddress = gatewayMacAddress;
    }

    public void setGatewayName(byte[] gatewayName) {
        this.gatewayName = gatewayName;
    }

    public void setGatewayOption(byte gatewayOption) {
        this.gatewayOption = gatewayOption;
    }

    public void setGatewayPassword(byte[] gatewayPassword) {
        this.gatewayPassword = gatewayPassword;
    }

    public void setGatewaySubnetMask(String gatewaySubnetMask) {
        this.gatewaySubnetMask = gatewaySubnetMask;
    }

    /**
     * Selects the getCCTRange label; 0 through 7 map to matching cctRanges entries, 8 and above to
     * entry 0.
     */
    public void setGatewayTempB(int gatewayTempB) {
        this.gatewayTempB = gatewayTempB;
    }

    public void setGatewayTempC(int gatewayTempC) {
        this.gatewayTempC = gatewayTempC;
    }

    public void setGatewayTempD(int gatewayTempD) {
        this.gatewayTempD = gatewayTempD;
    }

    public void setGatewayTempE(byte[] gatewayTempE) {
        this.gatewayTempE = gatewayTempE;
    }

    /**
     * Also changes the text returned by getDeviceBeforeChangePower.
     */
    public void setGatewayType(byte gatewayType) {
        this.gatewayType = gatewayType;
    }

    public void setGroupUpdate(int groupUpdate) {
        this.groupUpdate = groupUpdate;
    }

    public void setHasDeviceNumber(int hasDeviceNumber) {
        this.hasDeviceNumber = hasDeviceNumber;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    public void setManufactureID(byte[] manufactureID) {
        this.manufactureID = manufactureID;
    }

    /**
     * Only stores the flag; this class never reads it itself.
     */
    public void setNeedReloadAllAccount(boolean needReloadAllAccount) {
        isNeedReloadAllAccount = needReloadAllAccount;
    }

    public void setNewAdd(boolean newAdd) {
        isNewAdd = newAdd;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }

    public void setRemote(boolean remote) {
        isRemote = remote;
    }

    public void setSceneUpdate(int sceneUpdate) {
        this.sceneUpdate = sceneUpdate;
    }

    public void setScheduleUpdate(int scheduleUpdate) {
        this.scheduleUpdate = scheduleUpdate;
    }

    public void setServerIp1(byte[] serverIp1) {
        this.serverIp1 = serverIp1;
    }

    public void setServerIp2(byte[] serverIp2) {
        this.serverIp2 = serverIp2;
    }

    public void setServerIp3(byte[] serverIp3) {
        this.serverIp3 = serverIp3;
    }

    public void setServerIpNum(byte serverIpNum) {
        this.serverIpNum = serverIpNum;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setStm32Version(byte[] stm32Version) {
        this.stm32Version = stm32Version;
    }

    /**
     * The reference is kept as given, so later changes to the caller's array also change what
     * isDaliGateway returns.
     */
    public void setTypeID(byte[] typeID) {
        this.typeID = typeID;
    }
}
