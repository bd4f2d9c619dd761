/*
 * Part of the gateway stand-in for tests (see GatewayStandIn): what the stand-in keeps of itself, the way a
 * gateway device keeps it. Not app code; it runs here in place of the device. The discovery and login
 * replies are computed from it, and so are the device, area, scene and timer lists of the download after login; the
 * delete, switch and device frames change it. The issues of the later jobs fill the rest.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

public class GatewayState {

    /** Gateway MAC, [2..7] of every reply and the serial of the discovery reply. */
    public byte[] mac = {0x02, 0x00, 0x00, 0x00, 0x00, 0x01};
    /** Up to 24 bytes; the app shows it after discovery (GatewayName event). */
    public String name = "Stand-in gateway";
    /** Discovery reply kind byte, stored by the app as gatewayType. */
    public byte gatewayType = 0x01;
    /** Discovery reply flags byte, stored by the app as gatewayTempB. */
    public byte flags = 0x00;
    /** Four bytes each; the app reads stm32Version big-endian (above 36: paged scene queries). */
    public byte[] stm32Version = {0, 0, 0, 40};
    public byte[] cc2538Version = {0, 0, 0, 1};
    /** bluetoothVersion[0] > 0 makes the app treat the gateway as a new-version one. */
    public byte[] bluetoothVersion = {1, 0, 0, 0};
    public byte[] enOceanVersion = {0, 0, 0, 0};
    /** Gateway.isDaliGateway() is true for type ID 0x50 0x28. */
    public byte[] typeId = {0x50, 0x28};
    public byte[] manufacturerId = {0x00, 0x01};
    /** Cloud server addresses (up to 30 bytes each) and port sent in the discovery reply; none by default. */
    public final List<String> serverAddresses = new ArrayList<>();
    public int serverPort = 0;

    /** Account index 1 is the administrator; sub-accounts take 2..11. */
    public final List<Account> accounts = new ArrayList<>();
    public final List<Device> devices = new ArrayList<>();
    public final List<Area> areas = new ArrayList<>();
    public final List<Group> groups = new ArrayList<>();
    public final List<Scene> scenes = new ArrayList<>();
    public final List<Schedule> schedules = new ArrayList<>();
    public final List<EnergyRecord> energyRecords = new ArrayList<>();

    public GatewayState() {
        // bit 0 of the permission flags: remote control allowed (AccountEditActivity)
        accounts.add(new Account(1, "Admin", "00000000", (byte) 0x01));
    }

    public Account findAccount(String name) {
        for (Account a : accounts) {
            if (a.name.equals(name)) return a;
        }
        return null;
    }

    public Account findAccount(int index) {
        for (Account a : accounts) {
            if (a.index == index) return a;
        }
        return null;
    }

    public Scene findScene(int number) {
        for (Scene s : scenes) {
            if (s.number == number) return s;
        }
        return null;
    }

    public static class Account {
        public int index;
        public String name;
        public String password;
        public byte permission;
        /** The devices this account may use (the app's AccountDeviceTable). */
        public final List<Device> devices = new ArrayList<>();

        public Account(int index, String name, String password, byte permission) {
            this.index = index;
            this.name = name;
            this.password = password;
            this.permission = permission;
        }
    }

    /** A DALI/ZigBee device as the gateway addresses it: 2-byte address and endpoint. */
    public static class Device {
        public byte[] address;
        public int endpoint;
        public String name;
        /** The last level a device frame set ([56] of a header-0x04 frame: percent, 0xFF off); -1 none yet. */
        public int level = -1;
        /** The device's own group table (Groups cluster add/remove): group addresses, big-endian. */
        public final java.util.Set<Integer> groupIds = new java.util.HashSet<>();

        public Device(byte[] address, int endpoint, String name) {
            this.address = address;
            this.endpoint = endpoint;
            this.name = name;
            this.mac = new byte[]{0, 0x12, 0x4B, 0, 0, 0, address[0], address[1]};
        }

        /**
         * What a search announces, the app's device record (0x14) writes and the device query (0x15) reports; byte
         * order as the app keeps them. Each device its own (the app tells devices apart by MAC and endpoint):
         * 00 12 4B 00 00 00 and the address unless set. devInGatewayIndex: its index in the gateway's table.
         */
        public byte[] mac;
        public byte[] profileId = {0x01, 0x04};
        /** ZigBee device ID; the app names and pictures a device by it. 0x0101: a dimmable light. */
        public byte[] deviceId = {0x01, 0x01};
        public byte[] devInGatewayIndex = {0, 0};
        public byte[] factoryId = {0, 0};
        public byte[] firmwareId = {0, 0};
        public byte[] version = {0, 0, 0, 0};
        /**
         * What the device itself runs, as it answers the OTA cluster (0x0019) read a search sends it (DeviceFrames):
         * firmware version, factory ID and firmware ID, byte order as the app keeps them. The three fields above are
         * the record the gateway keeps of it, as the app last wrote it.
         */
        public byte[] runningVersion = {0, 0, 0, 0};
        public byte[] runningFactoryId = {0, 0};
        public byte[] runningFirmwareId = {0, 0};
        /** A DALI device's (endpoint 0xFC channel 1, 0xFD channel 2; address {short address, 0}) levels, 0..254. */
        public int daliMax = 254;
        public int daliMin = 1;
        public int daliPowerOn = 254;
        /**
         * The device's own parameters (cluster 0xFFEE attributes, DeviceFrames): attribute id -> value, in the order
         * a read reports them. 0x0030 life (hours, 32 bits), 0x0001 hours used, 0x0002 save state, 0x0003 sensor
         * control time, 0x0004 discharge time, 0x0010 baud rate, 0x0011 input voltage, 0x0016 stairway mode,
         * 0x0017 minimum brightness, 0x0022 reset time, 0x0023 save off state, 0x0024 command interval,
         * 0x0032 two-in-one mode.
         */
        public final java.util.Map<Integer, Integer> params = new java.util.LinkedHashMap<>();
        /** How long the last identify (cluster 0x0003) asked the device to blink, in seconds; 0 none. */
        public int identifySeconds = 0;
    }

    public static class Area {
        public int number;
        public String name;
        public final List<Device> devices = new ArrayList<>();

        public Area(int number, String name) {
            this.number = number;
            this.name = name;
        }
    }

    public static class Group {
        public int number;
        public final List<Device> devices = new ArrayList<>();
        /** The group's record (GroupFrames: 0x14): its address, index in the gateway, name and the 49 bytes kept. */
        public byte[] address;
        public byte[] devIndex;
        public String name;
        public byte[] record;
        /** Parameters written to the group (cluster 0xFFEE, command 2): attribute id -> value bytes. */
        public final java.util.Map<Integer, byte[]> attributes = new java.util.LinkedHashMap<>();
        /** Other parameter-cluster commands sent to the group, their data bytes in order. */
        public final List<byte[]> commands = new ArrayList<>();
    }

    /** A scene and its 14-byte member records (type 0/1 device, 2 schedule; 2-byte id; flag; 10 data bytes). */
    public static class Scene {
        public int number;
        public String name;
        public final List<SceneRecord> records = new ArrayList<>();

        public Scene(int number, String name) {
            this.number = number;
            this.name = name;
        }
    }

    public static class SceneRecord {
        public byte type;
        public byte[] id;
        public byte flag;
        public byte[] data;

        public SceneRecord(byte type, byte[] id, byte flag, byte[] data) {
            this.type = type;
            this.id = id;
            this.flag = flag;
            this.data = data;
        }
    }

    /** A timer as the save frame (0x10) sends it: params [25..31] and the 23-byte device entries after [34]. */
    public static class Schedule {
        public int number;
        public String name;
        public boolean on = true;
        /** [26] repeat flag, [27] cycle, [28..31] start h/m, end h/m. */
        public byte[] times = new byte[6];
        public final List<byte[]> entries = new ArrayList<>();

        public Schedule(int number, String name) {
            this.number = number;
            this.name = name;
        }
    }

    public Area findArea(int number) {
        for (Area a : areas) {
            if (a.number == number) return a;
        }
        return null;
    }

    public Schedule findSchedule(int number) {
        for (Schedule s : schedules) {
            if (s.number == number) return s;
        }
        return null;
    }

    public Device findDevice(byte[] address, int endpoint) {
        for (Device d : devices) {
            if (java.util.Arrays.equals(d.address, address) && d.endpoint == endpoint) return d;
        }
        return null;
    }

    /**
     * Energy a device used on one day, as the gateway's server keeps it (EnergyFrames answers the energy queries
     * from these): address is the device's 8-byte MAC (DeviceInfo.deviceMacAddress) with its endpoint; value is
     * what it used and baseline what it would have used without the controls ("before"), both in tenths of kWh.
     */
    public static class EnergyRecord {
        public byte[] address;
        public int year;
        public int month;
        public long value;
        public int endpoint;
        public int day;
        public long baseline;

        public EnergyRecord(byte[] address, int endpoint, int year, int month, int day, long value, long baseline) {
            this.address = address;
            this.endpoint = endpoint;
            this.year = year;
            this.month = month;
            this.day = day;
            this.value = value;
            this.baseline = baseline;
        }
    }

    /** Device errors the gateway's server keeps (the error-code list): device MAC 8 bytes, endpoint, time, state. */
    public final List<DeviceError> deviceErrors = new ArrayList<>();

    public static class DeviceError {
        public byte[] address;
        public int endpoint;
        /** "yyyy-MM-dd HH:mm:ss", 20 bytes at most. */
        public String time;
        public int state;

        public DeviceError(byte[] address, int endpoint, String time, int state) {
            this.address = address;
            this.endpoint = endpoint;
            this.time = time;
            this.state = state;
        }
    }

    /** IP settings (0x92, header 0x01): static or DHCP, and the addresses a static setting gave. */
    public boolean staticIp = false;
    public String ip = "127.0.0.1";
    public String subnetMask = "255.0.0.0";
    public String defaultGateway = "127.0.0.1";

    /** The DALI devices on the gateway's two DALI channels (1, 2) by short address (GatewayDeleteDali). */
    public final List<DaliDevice> daliDevices = new ArrayList<>();

    public static class DaliDevice {
        public int channel;
        public int address;

        public DaliDevice(int channel, int address) {
            this.channel = channel;
            this.address = address;
        }
    }
    /** Devices in range that answer a device search; a search adds them to devices (DeviceFrames). */
    public final List<Device> searchable = new ArrayList<>();
    /** The count of the device search the app runs (0x90); 0 while none runs. */
    public int searchCountdown = 0;
    /** The level a light returns to when switched on (the last level above 0 it had); see AreaFrames. */
    public final java.util.Map<Device, Integer> onLevels = new java.util.HashMap<>();

    /** What a sensor keeps and reads; see AreaFrames. */
    public final java.util.Map<Device, Sensor> sensors = new java.util.HashMap<>();

    public Sensor sensor(Device d) {
        return sensors.computeIfAbsent(d, k -> new Sensor());
    }

    public static class Sensor {
        /** Daylight parameters as the set frame (0x22) sends them: lux/AD (or maximum kelvin) and
         *  mode | command time (or minimum kelvin), two bytes each, big-endian. */
        public byte[] daylight = new byte[4];
        /** The minimum AD value it reports. */
        public int minLux;
        /** The light it measures now. */
        public int lux;
        /** A motion sensor's detection distance, 1 (100 %) .. 9 (20 %), as the 0x53 frame sets it. */
        public int distance = 1;
        /** A motion sensor's parameters as the 0x2A frame sends them, from [48] (see AreaFrames). */
        public byte[] motion;
    }

    /** The binds of sensors and panels (BindFrames), by bind number. */
    public final List<Bind> binds = new ArrayList<>();

    public Bind findBind(int number) {
        for (Bind b : binds) {
            if ((b.params[0] & 0xFF) == number) return b;
        }
        return null;
    }

    /** One bind as the bind frame (0x25) sends it: the 18 params, [0] its number. */
    public static class Bind {
        public byte[] params;

        public int number() { return params[0] & 0xFF; }
    }

    /** The latest firmware the cloud server offers (GatewayFrames.cloud), four bytes big-endian; none newer by default. */
    public byte[] serverStm32Version = {0, 0, 0, 40};
    public byte[] serverCc2538Version = {0, 0, 0, 4};
    /**
     * The latest firmware the cloud server offers for devices (a device's firmware check, GatewayFrames.firmwareVersion),
     * four bytes big-endian, by the device's factory ID and firmware ID as one big-endian int (factory ID high).
     */
    public final java.util.Map<Integer, byte[]> serverDeviceVersions = new java.util.HashMap<>();

    /** The last on/off broadcast (device frame to 0xFFFD, cluster 6): true on, false off, null none yet. */
    public Boolean broadcastOn = null;

    /** Raw DALI commands received (0x89): [address][0xFC][opcode][opcode 2][command type] each. */
    public final List<byte[]> daliCommands = new ArrayList<>();

    /** The STM32 firmware file the cloud server offers for serverStm32Version (GatewayFrames.cloud, 0x32 blocks). */
    public byte[] serverStm32Image = new byte[0];

    /** An STM32 install under way (GatewayFrames.install): its version, size, and the chunks received so far. */
    public byte[] installVersion = null;
    public int installSize = 0;
    public final java.io.ByteArrayOutputStream installReceived = new java.io.ByteArrayOutputStream();

    /** What a colour-temperature light or a curtain keeps besides its level (AreaFrames), by device. */
    public final java.util.Map<Device, Control> controls = new java.util.HashMap<>();

    public Control control(Device d) {
        return controls.computeIfAbsent(d, k -> new Control());
    }

    public static class Control {
        /** A colour-temperature light's colour temperature in mireds (153 .. 370), as setBlue's 0x0A frame sends it. */
        public int mireds = 370;
        /** A curtain's state as its private write (AuthFrame.buildLogout [56]) sets it: 1 up (opening), 2 down
         *  (closing), 3 stopped; 0 none yet. */
        public int curtainState;
        /** The curtain's position, percent open. */
        public int position;
        /** A colour light's x, y colour as its private write sends it (little-endian); zeros: colour temperature. */
        public byte[] colour = new byte[4];
    }

    /** What a metering device measures, by device (AreaFrames reports it with the device's state); none: no meter. */
    public final java.util.Map<Device, Meter> meters = new java.util.HashMap<>();

    public static class Meter {
        /** While on: current in mA and power in tenths of a watt (0 while off); the mains voltage in tenths of a volt. */
        public int current;
        public int power;
        public int voltage;

        public Meter(int current, int voltage, int power) {
            this.current = current;
            this.voltage = voltage;
            this.power = power;
        }
    }
}
