/*
 * Part of the gateway stand-in for tests (see GatewayStandIn): the device frames, answered from the device table
 * the stand-in keeps (GatewayState.devices, and GatewayState.searchable for the devices a search finds). Not app
 * code; it plays the gateway device.
 *
 * Frame layouts (params = the app frame's [45..]; replies are type 0x06 frames, payload from byte 12):
 *   0x90 device search (SetOrderCommand): [countdown]. 180 (or any count while none runs) starts a search, a smaller
 *     count continues it, 0 stops it. Reply code 0x90: [countdown] echoed (0xFF: refused). A start is followed by
 *     one announcement (code 0x91) per ZigBee device in searchable, each joining the gateway's table (devices):
 *     [0..1] address, low byte first  [2] endpoint  [3..4] profile ID, low byte first
 *     [5..6] device ID, low byte first  [7..14] MAC
 *   0x82 DALI search on a channel (TypedCommand INIT_NO_ADDRESS_DALI_DEVICE): [channel 1/2]. Reply code 0x82:
 *     [channel]; then the announcements (0x91) of the DALI devices in searchable on that channel (endpoint 0xFC
 *     channel 1, 0xFD channel 2), then code 0x71 [channel]: the search on that channel has ended.
 *   0x86 stop a DALI search (TypedCommand STOP_SPECIAL_MODE): [channel]. Reply code 0x86: [channel].
 *   0x14 device record (DeviceInfoCommand.createDeviceInfo), the app writing what it keeps of a device to the gateway:
 *     [0..1] index in the gateway  [2..3] address  [4] endpoint  [5..28] name  [29..30] profile ID
 *     [31..32] device ID  [33..34] factory ID  [35..36] firmware ID  [37..40] version  [41..48] MAC
 *     The device with that address and endpoint takes the record; the reply (code 0x14) echoes it.
 *   0x99 DALI parameters (DaliSceneController): [short address][endpoint 0xFC/0xFD][DALI command][value].
 *     0xA1/0xA2/0xA3 query the max/min/power-on level, 0x2A/0x2B/0x2D store the value as it, 0x20 resets them
 *     (254, 1, 254). Reply code 0x99: [command][level][short address][0][endpoint]; nothing for an unknown device.
 * Frames with header 0x04: the gateway answers 0x08, 0x24 and 0x16 itself; a relayed frame (link type 1 at [41]) the device:
 *   0x08 address check (AuthFrame.buildRaw): [MAC, 8]. Reply type 0x08 code 0x08: [address 2][MAC 8] of the device with
 *     that MAC, as the gateway has it now; nothing if none has it.
 *   0x01 relayed to a device (AuthFrame.buildFrame), cluster 0xFFEE, the device's parameters (GatewayState.Device.params):
 *     [45..46] address [47] endpoint [48..49] cluster FF EE [50] 0x00 read / 0x02 write [55] length [56..] records.
 *     A read (the app names no attributes) is answered with all the device has, type 0x08 code 0x02:
 *     [0..1] address, low byte first [2] endpoint [3..4] cluster EE FF [5] 0x01 [6] length (at most 43)
 *     [7..] records [id, low byte first][status 0][type 0x20: 1 byte, 0x21: 2, 0x23: 4][value, low byte first].
 *     Records that do not fit in 43 bytes follow in further reports of that layout, 200 ms apart.
 *     A write ([id, 2][type][value] records) stores each value (the app sends it once and waits for no reply).
 *   0x01 relayed, cluster 0x0019 (OTA) command 0 (read; PacketDispatcher.sendReadAttributesResponse after a device
 *     announcement): [55] length [56..] attribute ids, low byte first (0x0002 version, 0x0007 factory ID, 0x0008
 *     firmware ID, 0x00FE). Answered from what the device runs (GatewayState.Device.running*), type 0x08 code 0x02:
 *     [0..1] address, low byte first [2] endpoint [3..4] cluster 19 00 [5] 0x01 [6] length [7..] records
 *     [id][status 0][type 0x23 version / 0x21 IDs][value, low byte first]; any other id [id][status 0x86].
 *   0x01 relayed, cluster 0x0003 command 0 (identify, DeviceControllerImpl.pauseDevice): [55..56] seconds, low byte
 *     first; the device blinks that long (GatewayState.Device.identifySeconds). No reply.
 *   0x24 clear bind of a sensor (DeviceControllerImpl.stopBlink, ScheduleFrame): [address 2][endpoint][0 0][0]
 *     [0 0][0][0 0][0][0 0][0]. The binds the gateway keeps with that device as owner (GatewayState.binds) are
 *     dropped; reply type 0x08 code 0x24 (SettingsPacket): the 15 params, [2] 0xFF (done). Nothing for an unknown device.
 *   0x16 delete (DeviceControllerImpl.lock): [address 2][MAC 8]. The device leaves the table (and its areas, groups
 *     and accounts); reply code 0x16: [index in the gateway, 2][status: 1 deleted, 0 not known].
 * The download after login (PacketDispatcher.handleDeviceUpdate / applyDeviceUpdate):
 *   0x17 device bitmap (N=0) -> code 0x17 (Chunk): [0..1] version 1 (the app always reloads at 1), then 32 bytes:
 *     bit b of byte k is the index in the gateway 8k + b + 1 (the app numbers 1..250), set for each device and group
 *     record the table holds; a cleared bit drops the app's device at that index. A device put in the table with
 *     no index (devInGatewayIndex 0, as tests seed them) takes the lowest free one here.
 *   0x15 device query (one per set bit): [index in the gateway, 2] -> code 0x14 (SectionedPacket): the record, laid
 *     out as the app's 0x14 above (49 bytes); a group's record as GroupFrames keeps it. Nothing for an unknown index.
 *   0x18 device query by address (a sub-account's download, one per device of its 0x31 list): [address 2][endpoint]
 *     -> code 0x14, the record as above; nothing for an unknown device.
 */
package standin;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;

public class DeviceFrames {

    public static final int CMD_SEARCH_DEVICES = 0x90;
    public static final int CMD_DEVICE_RECORD = 0x14;
    public static final int REPLY_ANNOUNCE = 0x91;
    public static final int CMD_SEARCH_DALI = 0x82;
    public static final int CMD_STOP_DALI = 0x86;
    public static final int REPLY_DALI_SEARCH_END = 0x71;
    public static final int CMD_DALI_PARAMS = 0x99;
    public static final int CMD_CHECK_ADDRESS = 0x08;
    public static final int REPLY_CLUSTER = 0x02;
    public static final int CMD_DELETE_DEVICE = 0x16;
    public static final int CMD_CLEAR_BIND = 0x24;
    /** The most record bytes one cluster report carries (ClusterPacket reads [7..49]). */
    static final int REPORT_MAX = 43;
    public static final int CMD_DEVICE_QUERY = 0x15;
    public static final int CMD_DEVICE_AT_ADDRESS = 0x18;
    /** The indexes the device bitmap covers (the app gives at most 250). */
    static final int DEVICE_BITS = 256;

    /** The indexes the table holds; devices seeded without an index take the lowest free ones. */
    static java.util.Set<Integer> table(GatewayState state) {
        java.util.Set<Integer> used = new java.util.HashSet<>();
        for (GatewayState.Device d : state.devices) used.add(index(d.devInGatewayIndex));
        for (GatewayState.Group gr : state.groups) used.add(index(gr.devIndex));
        for (GatewayState.Device d : state.devices) {
            if (index(d.devInGatewayIndex) != 0) continue;
            int n = 1;
            while (used.contains(n)) n++;
            used.add(n);
            d.devInGatewayIndex = GatewayStandIn.shortBE(n);
        }
        return used;
    }

    /** 0x17: version 1 and a bit for each index the table holds. */
    static byte[] bitmap(GatewayStandIn g, GatewayStandIn.Received r) {
        java.util.Set<Integer> used = table(g.state);
        byte[] p = new byte[2 + DEVICE_BITS / 8];
        p[1] = 1;
        for (int n : used) {
            if (n >= 1 && n <= DEVICE_BITS) p[2 + (n - 1) / 8] |= (byte) (1 << ((n - 1) % 8));
        }
        return g.frame(GatewayStandIn.CMD_DEVICE_BITMAP, r.order(), p);
    }

    /** 0x15: the record of the device (or group) at that index in the table. */
    static byte[] query(GatewayStandIn g, GatewayStandIn.Received r, byte[] params) {
        if (params.length < 2) return null;
        byte[] at = Arrays.copyOf(params, 2);
        for (GatewayState.Device d : g.state.devices) {
            if (Arrays.equals(d.devInGatewayIndex, at)) return g.frame(CMD_DEVICE_RECORD, r.order(), record(d));
        }
        for (GatewayState.Group gr : g.state.groups) {
            if (Arrays.equals(gr.devIndex, at) && gr.record != null) return g.frame(CMD_DEVICE_RECORD, r.order(), gr.record);
        }
        return null;
    }

    /** 0x18: the record of the device at that address and endpoint. */
    static byte[] queryAddress(GatewayStandIn g, GatewayStandIn.Received r, byte[] params) {
        if (params.length < 3) return null;
        table(g.state);
        GatewayState.Device d = g.state.findDevice(Arrays.copyOf(params, 2), params[2] & 0xFF);
        return d == null ? null : g.frame(CMD_DEVICE_RECORD, r.order(), record(d));
    }

    /** A device's 49-byte record, as the app's 0x14 writes it. */
    static byte[] record(GatewayState.Device d) {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        b.writeBytes(d.devInGatewayIndex);
        b.writeBytes(Arrays.copyOf(d.address, 2));
        b.write(d.endpoint);
        b.writeBytes(GatewayStandIn.field(d.name, 24));
        b.writeBytes(d.profileId);
        b.writeBytes(d.deviceId);
        b.writeBytes(d.factoryId);
        b.writeBytes(d.firmwareId);
        b.writeBytes(d.version);
        b.writeBytes(d.mac);
        return b.toByteArray();
    }

    static int index(byte[] index) {
        return index == null ? 0 : (index[0] & 0xFF) << 8 | (index[1] & 0xFF);
    }

    static byte[] checkAddress(GatewayStandIn g, GatewayStandIn.Received r, byte[] params) {
        GatewayState.Device d = byMac(g.state, Arrays.copyOf(params, 8));
        if (d == null) return null;
        byte[] p = Arrays.copyOf(d.address, 10);
        System.arraycopy(d.mac, 0, p, 2, 8);
        return AreaFrames.deviceReply(g, CMD_CHECK_ADDRESS, r.order(), p);
    }


    /** A sensor's clear bind: the gateway drops the binds it keeps of that device and answers that it has. */
    static byte[] clearBind(GatewayStandIn g, GatewayStandIn.Received r, byte[] params) {
        if (params.length < 15) return null;
        GatewayState.Device d = g.state.findDevice(Arrays.copyOf(params, 2), params[2] & 0xFF);
        if (d == null) return null;
        g.state.binds.removeIf(b -> Arrays.equals(Arrays.copyOfRange(b.params, 2, 4), d.address) && (b.params[4] & 0xFF) == d.endpoint);
        byte[] reply = Arrays.copyOf(params, 15);
        reply[2] = (byte) 0xFF;
        return AreaFrames.deviceReply(g, CMD_CLEAR_BIND, r.order(), reply);
    }

    static byte[] delete(GatewayStandIn g, GatewayStandIn.Received r, byte[] params) {
        if (params.length < 10) return null;
        GatewayState state = g.state;
        GatewayState.Device d = byMac(state, Arrays.copyOfRange(params, 2, 10));
        if (d == null) return g.frame(CMD_DELETE_DEVICE, r.order(), new byte[]{0, 0, 0});
        leave(state, d);
        return g.frame(CMD_DELETE_DEVICE, r.order(), new byte[]{d.devInGatewayIndex[0], d.devInGatewayIndex[1], 1});
    }

    /** The device leaves the table, and its areas, groups and accounts. */
    static void leave(GatewayState state, GatewayState.Device d) {
        state.devices.remove(d);
        for (GatewayState.Area a : state.areas) a.devices.remove(d);
        for (GatewayState.Group gr : state.groups) gr.devices.remove(d);
        for (GatewayState.Account a : state.accounts) a.devices.remove(d);
    }

    /**
     * A relayed frame this device answers or keeps: its parameters (cluster 0xFFEE) read or written, its OTA
     * attributes (cluster 0x0019) read, or an identify (cluster 0x0003). Null for any other, and for a write or
     * identify, which the app sends once and the device only applies (AreaFrames answers a write with the light's state).
     */
    public static byte[] deviceFrame(GatewayStandIn g, GatewayStandIn.Received r) {
        byte[] p = r.plain;
        if (p.length < 57) return null;
        GatewayState.Device d = g.state.findDevice(Arrays.copyOfRange(p, 45, 47), p[47] & 0xFF);
        if (d == null) return null;
        if (p[48] == 0x00 && p[49] == 0x03 && p[50] == 0x00 && p.length >= 58) {
            d.identifySeconds = (p[55] & 0xFF) | (p[56] & 0xFF) << 8;
            return null;
        }
        if (p[48] == 0x00 && p[49] == 0x19 && p[50] == 0x00) return otaRead(g, r, d);
        if ((p[48] & 0xFF) != 0xFF || (p[49] & 0xFF) != 0xEE) return null;
        if (p[50] == 0x00) {
            List<byte[]> reports = new ArrayList<>();
            java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
            for (java.util.Map.Entry<Integer, Integer> e : d.params.entrySet()) {
                int id = e.getKey();
                int type = id == 0x30 || id == 0x31 ? 0x23 : id <= 0x04 ? 0x21 : 0x20;
                if (b.size() + 4 + size(type) > REPORT_MAX) {
                    reports.add(b.toByteArray());
                    b.reset();
                }
                b.write(id);
                b.write(id >> 8);
                b.write(0);
                b.write(type);
                for (int i = 0; i < size(type); i++) b.write(e.getValue() >> (8 * i));
            }
            reports.add(b.toByteArray());
            List<byte[]> later = new ArrayList<>();
            for (byte[] records : reports.subList(1, reports.size())) later.add(paramsReport(g, r, d, records));
            send(r.from, later);
            return paramsReport(g, r, d, reports.get(0));
        } else if (p[50] == 0x02) {
            int end = Math.min(p.length - 1, 56 + (p[55] & 0xFF));
            for (int i = 56; i + 3 <= end; ) {
                int id = (p[i] & 0xFF) | (p[i + 1] & 0xFF) << 8;
                int n = size(p[i + 2] & 0xFF);
                int value = 0;
                for (int k = 0; k < n && i + 3 + k < end; k++) value |= (p[i + 3 + k] & 0xFF) << (8 * k);
                d.params.put(id, value);
                i += 3 + n;
            }
        }
        return null;
    }

    private static byte[] paramsReport(GatewayStandIn g, GatewayStandIn.Received r, GatewayState.Device d, byte[] records) {
        return GroupFrames.clusterReply(g, r, d.address, d.endpoint, new byte[]{(byte) 0xFF, (byte) 0xEE}, 0x01, records);
    }

    /**
     * The OTA cluster read the app sends each device a search finds: the attributes it names, from what the device
     * runs (0x0002 version, 0x0007 factory ID, 0x0008 firmware ID; any other one unsupported, status 0x86).
     */
    static byte[] otaRead(GatewayStandIn g, GatewayStandIn.Received r, GatewayState.Device d) {
        byte[] p = r.plain;
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        int end = Math.min(p.length - 1, 56 + (p[55] & 0xFF));
        for (int i = 56; i + 2 <= end; i += 2) {
            int id = (p[i] & 0xFF) | (p[i + 1] & 0xFF) << 8;
            byte[] value = id == 0x02 ? d.runningVersion : id == 0x07 ? d.runningFactoryId : id == 0x08 ? d.runningFirmwareId : null;
            b.write(id);
            b.write(id >> 8);
            if (value == null) {
                b.write(0x86);
                continue;
            }
            b.write(0);
            b.write(value.length == 4 ? 0x23 : 0x21);
            b.writeBytes(GatewayStandIn.reversed(value));
        }
        return GroupFrames.clusterReply(g, r, d.address, d.endpoint, new byte[]{0x00, 0x19}, 0x01, b.toByteArray());
    }

    static int size(int type) {
        return type == 0x23 ? 4 : type == 0x21 || type == 0x29 ? 2 : 1;
    }

    static GatewayState.Device byMac(GatewayState state, byte[] mac) {
        for (GatewayState.Device d : state.devices) {
            if (Arrays.equals(d.mac, mac)) return d;
        }
        return null;
    }

    /** The search start, continuation and stop: the count is echoed; a start announces the devices in range. */
    public static byte[] search(GatewayStandIn g, GatewayStandIn.Received r, byte[] params) {
        if (params.length < 1) return null;
        GatewayState state = g.state;
        int countdown = params[0] & 0xFF;
        boolean start = countdown > 0 && state.searchCountdown == 0;
        state.searchCountdown = countdown;
        if (start) send(r.from, announce(g, 0));
        return g.frame(CMD_SEARCH_DEVICES, r.order(), new byte[]{params[0]});
    }

    /** A DALI search on channel 1 or 2: started, the devices found there announced, and its end. */
    public static byte[] searchDali(GatewayStandIn g, GatewayStandIn.Received r, byte[] params) {
        if (params.length < 1 || (params[0] != 1 && params[0] != 2)) return null;
        List<byte[]> frames = announce(g, params[0]);
        frames.add(g.frame(REPLY_DALI_SEARCH_END, 0, new byte[]{params[0]}));
        send(r.from, frames);
        return g.frame(CMD_SEARCH_DALI, r.order(), new byte[]{params[0]});
    }

    public static byte[] stopDali(GatewayStandIn g, GatewayStandIn.Received r, byte[] params) {
        if (params.length < 1) return null;
        return g.frame(CMD_STOP_DALI, r.order(), new byte[]{params[0]});
    }

    /** The devices in searchable on channel 1 or 2 (DALI), or 0 (ZigBee) join the table and are announced. */
    static List<byte[]> announce(GatewayStandIn g, int channel) {
        List<byte[]> announcements = new ArrayList<>();
        for (GatewayState.Device d : g.state.searchable) {
            int onChannel = d.endpoint == 0xFC ? 1 : d.endpoint == 0xFD ? 2 : 0;
            if (onChannel != channel) continue;
            if (!g.state.devices.contains(d)) g.state.devices.add(d);
            announcements.add(g.frame(REPLY_ANNOUNCE, 0, announcement(d)));
        }
        return announcements;
    }

    /** The record the app writes for a device it found or renamed: kept, and echoed. */
    public static byte[] record(GatewayStandIn g, GatewayStandIn.Received r, byte[] params) {
        if (params.length < 49) return null;
        GatewayState.Device d = g.state.findDevice(Arrays.copyOfRange(params, 2, 4), params[4] & 0xFF);
        if (d == null) return null;
        d.devInGatewayIndex = Arrays.copyOfRange(params, 0, 2);
        d.name = GatewayStandIn.text(params, 5, 24);
        d.profileId = Arrays.copyOfRange(params, 29, 31);
        d.deviceId = Arrays.copyOfRange(params, 31, 33);
        d.factoryId = Arrays.copyOfRange(params, 33, 35);
        d.firmwareId = Arrays.copyOfRange(params, 35, 37);
        d.version = Arrays.copyOfRange(params, 37, 41);
        d.mac = Arrays.copyOfRange(params, 41, 49);
        return g.frame(CMD_DEVICE_RECORD, r.order(), Arrays.copyOf(params, 49));
    }

    /** A DALI query or store, as the device on that channel and short address answers it. */
    public static byte[] daliParams(GatewayStandIn g, GatewayStandIn.Received r, byte[] params) {
        if (params.length < 4) return null;
        GatewayState.Device d = g.state.findDevice(new byte[]{params[0], 0}, params[1] & 0xFF);
        if (d == null) return null;
        int value = params[3] & 0xFF;
        switch (params[2] & 0xFF) {
            case 0xA1: value = d.daliMax; break;
            case 0xA2: value = d.daliMin; break;
            case 0xA3: value = d.daliPowerOn; break;
            case 0x2A: d.daliMax = value; break;
            case 0x2B: d.daliMin = value; break;
            case 0x2D: d.daliPowerOn = value; break;
            case 0x20:
                d.daliMax = 254;
                d.daliMin = 1;
                d.daliPowerOn = 254;
                break;
            default: return null;
        }
        return g.frame(CMD_DALI_PARAMS, r.order(), new byte[]{params[2], (byte) value, params[0], 0, params[1]});
    }

    static byte[] announcement(GatewayState.Device d) {
        byte[] p = new byte[15];
        System.arraycopy(GatewayStandIn.reversed(d.address), 0, p, 0, 2);
        p[2] = (byte) d.endpoint;
        System.arraycopy(GatewayStandIn.reversed(d.profileId), 0, p, 3, 2);
        System.arraycopy(GatewayStandIn.reversed(d.deviceId), 0, p, 5, 2);
        System.arraycopy(d.mac, 0, p, 7, 8);
        return p;
    }

    /** Frames the gateway sends of itself, after the reply that is going out now. */
    static void send(InetSocketAddress to, List<byte[]> frames) {
        if (frames.isEmpty()) return;
        Thread t = new Thread(() -> {
            try (DatagramSocket s = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0))) {
                for (byte[] f : frames) {
                    Thread.sleep(200);
                    byte[] out = GatewayStandIn.crypt(Cipher.ENCRYPT_MODE, f);
                    s.send(new DatagramPacket(out, out.length, to));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, "gateway-stand-in-announce");
        t.setDaemon(true);
        t.start();
    }
}
