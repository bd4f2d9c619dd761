/*
 * Part of the gateway stand-in for tests (see GatewayStandIn): the answers to the area screens' frames, computed
 * from the state the stand-in keeps (GatewayState), the way the gateway and its devices would. Not app code.
 *
 * App -> gateway, header 0x01 (offsets in the plaintext; params from [45]):
 *   0x1F area save (MultiEntryCommand, AreaManagerImpl.sendAreaName): [area][name 24][devices in all, 2 BE]
 *        [page][r][r x address 2, endpoint]. Page 1 (or 0) replaces the members. Kept as GatewayState.Area.
 *        Reply code 0x1F (LongItemListPacket, as the area query's): the area's page as the gateway now holds it.
 * App -> device, header 0x04: [41] command (1 for the cluster frames of AuthFrame.buildFrame), [42..43] length,
 *   [44] order, [45..46] address, [47] endpoint, then
 *   cluster frames: [48..49] cluster, [50] command, [51..54] 1 0 1 0, [55..] header, data
 *     0xFFEE command 3, header {9}: the 9-byte private state write (AuthFrame.buildLogout): [56] level (0xFF off)
 *       (applied by GatewayStandIn.applyDeviceFrame); to a curtain (device ID 0x0202, CurtainControlCallback
 *       through DeviceControllerImpl.setByte, below version 35): [56] 1 up (open), 2 down (close), 3 stop, kept
 *       as GatewayState.Control.curtainState (open and close take the position to 100 / 0 %); to a colour light
 *       (device ID 0x0210 or 0x010D, setColour / setFourValues): [56] level, [57..60] x, y little-endian, kept
 *       as GatewayState.Control.colour
 *     0xFFEE command 2 (HeartbeatFrame, the area screen's poll): read the private state
 *     0x0006 command 0 / 1: off / on
 *   the level frame without cluster (DeviceControllerImpl.setGreen): [48] command 0, [49..52] 1 0 1 0, [53] level
 *   setBlue's colour-temperature frame: [48] command 0x0A, [49..52] 1 0 1 0, [53..54] mireds little-endian;
 *     kept as GatewayState.Control.mireds (a colour light leaves its x/y colour for it)
 *   sensor frames (ViewHelpers.appendAuth: the command at [41]; GatewayStandIn.answer hands them here):
 *   0x22 daylight set (DeviceControllerImpl.setColourFull): [48..50] 0 0 1, [51..52] lux/AD or maximum kelvin
 *     (901), [53..54] 0x8000 / 0xC000 | command time, or minimum kelvin; kept as GatewayState.Sensor.daylight
 *   0x23 sensor query (QueryFrame, the daylight screen's read): answered with code 0xA4
 *   0x2A motion sensor parameters (DeviceControllerImpl.sendMicrowaveConfig / setColourAll): [48..50] 0 0 1,
 *     [51] background, [52] response brightness (0xFE daylight mode), [53] response keep time / 10, [54] wait
 *     brightness, [55] wait keep time / 10, [56..59] (sendMicrowaveConfig: 0 0, AD value; setColourAll's newer
 *     sensors: response count wait time, response count, 0), [60] fade time, [61] detect mode; kept from [48] as
 *     GatewayState.Sensor.motion
 *   0x2B motion sensor query (setMode of a motion sensor): [45..46] address [47] endpoint; answered with code 0xAB
 *   0x53 motion detection distance (setColourAll): [48] distance 1..9; kept as GatewayState.Sensor.distance
 *   0x54 its query (setMode of a motion sensor): answered with code 0xB3
 *   The three sets (0x22, 0x2A, 0x53) are acknowledged by the sensor with code 0x01.
 * Device -> app, header 0x08 (SecureFrame layout as GatewayStandIn.frame, [0] 0x08; payload from [12]):
 *   code 0x18 private state report (ClusterDataPacket -> DeviceSettings2), 26 bytes: [0..7] 0 [8] endpoint
 *   [9..10] cluster 0xFFEE little-endian [11] 0 [12..13] address little-endian [14] item bytes (11)
 *   [15] item 2: [16] on/off [17] level [18..25] brightness 2, 3, colour 4 bytes, on/off 2, 3; a
 *   colour-temperature light (device ID 0x0102) puts its mireds little-endian at [18..19], a colour light its
 *   x, y at [18..21] (or its mireds when it has no colour), a curtain its
 *   state at [16] and its position at [17]. A metering device (GatewayState.meters) puts its voltage x 10
 *   little-endian at [20..21] and adds item 3, the electricity data ([14] is then 27, 42 bytes): [26] 3
 *   [27..34] yesterday's and today's energy and run time (0) [35..36] current mA [37..38] power x 10 W
 *   [39] running 0 [40..41] rated power 0, little-endian; current and power are 0 while the device is off.
 *   Sent for the poll and after each state change.
 *   code 0xA4 daylight sensor report (ChannelDataPacket -> ExtendedDeviceInfo), 12 bytes: [0..1] address
 *   [2] endpoint [3] type (3) [4..5] lux/AD or maximum kelvin [6..7] light now [8..9] mode | command time or
 *   minimum kelvin [10..11] minimum AD, big-endian.
 *   code 0xAB motion sensor parameters (MicrowaveParamsPacket -> MicrowaveDeviceParamsEvent), 18 bytes: [0..1]
 *   address [2] endpoint [3] error (0) [4] on/off (the device's level) [5..15] the parameters as kept from the
 *   0x2A frame's [51..61] (zeros before any) [16..17] the light it measures now (Sensor.lux), big-endian.
 *   code 0xB3 detection distance (StatusPacket -> DeviceAddressInfo), 4 bytes: [0..1] address [2] endpoint
 *   [3] distance.
 *   code 0x01 a set's acknowledgement (PlainPacket, which the app only takes as the answer that ends its
 *   resends), 3 bytes: [0..1] address [2] endpoint.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

public final class AreaFrames {

    public static final int CMD_SAVE_AREA = 0x1F;
    public static final int REPLY_AREA = 0x1F;
    public static final int REPLY_PRIVATE_STATE = 0x18;
    public static final int CMD_SET_DAYLIGHT = 0x22;
    public static final int CMD_QUERY_SENSOR = 0x23;
    public static final int REPLY_SENSOR = 0xA4;
    public static final int CMD_SET_MOTION = 0x2A;
    public static final int CMD_QUERY_MOTION = 0x2B;
    public static final int REPLY_MOTION = 0xAB;
    public static final int CMD_SET_DISTANCE = 0x53;
    public static final int CMD_QUERY_DISTANCE = 0x54;
    public static final int REPLY_DISTANCE = 0xB3;
    public static final int REPLY_DONE = 0x01;

    static final byte[] PRIVATE_CLUSTER = {(byte) 0xFF, (byte) 0xEE};
    static final byte[] ON_OFF_CLUSTER = {0x00, 0x06};
    static final byte[] COLOUR_TEMPERATURE_LIGHT = {0x01, 0x02};
    static final byte[] CURTAIN = {0x02, 0x02};
    static final byte[][] COLOUR_LIGHTS = {{0x02, 0x10}, {0x01, 0x0D}};

    private AreaFrames() {
    }

    /** The area save: kept (created or renamed; page 1 replaces the members) and answered with its page. */
    public static byte[] saveArea(GatewayStandIn g, GatewayStandIn.Received r, byte[] params) {
        if (params.length < 29) return null;
        GatewayState state = g.state;
        int number = params[0] & 0xFF;
        String name = GatewayStandIn.text(params, 1, 24);
        GatewayState.Area area = state.findArea(number);
        if (area == null) {
            area = new GatewayState.Area(number, name);
            state.areas.add(area);
        }
        area.name = name;
        int page = params[27] & 0x7F;
        if (page <= 1) area.devices.clear();
        for (int i = 0; i < (params[28] & 0xFF) && 29 + 3 * i + 3 <= params.length; i++) {
            byte[] address = Arrays.copyOfRange(params, 29 + 3 * i, 31 + 3 * i);
            int endpoint = params[31 + 3 * i] & 0xFF;
            GatewayState.Device d = state.findDevice(address, endpoint);
            if (d == null) {
                d = new GatewayState.Device(address, endpoint, "");
                state.devices.add(d);
            }
            area.devices.add(d);
        }
        List<GatewayState.Device> items = area.devices.subList(Math.min(area.devices.size(), Math.max(page - 1, 0) * 70),
                Math.min(area.devices.size(), Math.max(page, 1) * 70));
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(area.number);
        b.writeBytes(GatewayStandIn.field(area.name, 24));
        b.writeBytes(GatewayStandIn.shortBE(area.devices.size()));
        b.write(0x80 | Math.max(page, 1));
        b.write(items.size());
        for (GatewayState.Device d : items) {
            b.writeBytes(Arrays.copyOf(d.address, 2));
            b.write(d.endpoint);
        }
        return g.frame(REPLY_AREA, r.order(), b.toByteArray());
    }

    /** The sensor commands of header-0x04 frames (GatewayStandIn.answer hands them here, before its own cases). */
    public static boolean isSensorCommand(int command) {
        return command == CMD_SET_DAYLIGHT || command == CMD_QUERY_SENSOR || command == CMD_SET_MOTION || command == CMD_QUERY_MOTION
                || command == CMD_SET_DISTANCE || command == CMD_QUERY_DISTANCE;
    }

    /**
     * A header-0x04 frame to one device, after GatewayStandIn.applyDeviceFrame (the sensor commands come from
     * GatewayStandIn.answer): switches and dims the light it
     * names and answers a poll or a change with the device's state report; null when it is none of these.
     */
    public static byte[] deviceFrame(GatewayStandIn g, GatewayStandIn.Received r) {
        byte[] p = r.plain;
        GatewayState state = g.state;
        GatewayState.Device d = state.findDevice(Arrays.copyOfRange(p, 45, 47), p[47] & 0xFF);
        if (d == null) return null;
        if (r.command() == CMD_SET_DAYLIGHT && p.length >= 56) {
            state.sensor(d).daylight = Arrays.copyOfRange(p, 51, 55);
            return done(g, r, d);
        } else if (r.command() == CMD_QUERY_SENSOR) {
            return sensorReport(g, r, d);
        } else if (r.command() == CMD_SET_MOTION && p.length > 49) {
            state.sensor(d).motion = Arrays.copyOfRange(p, 48, p.length - 1);
            return done(g, r, d);
        } else if (r.command() == CMD_QUERY_MOTION) {
            return motionReport(g, r, d);
        } else if (r.command() == CMD_SET_DISTANCE && p.length > 49) {
            state.sensor(d).distance = p[48] & 0xFF;
            return done(g, r, d);
        } else if (r.command() == CMD_QUERY_DISTANCE) {
            return deviceReply(g, REPLY_DISTANCE, r.order(),
                    new byte[]{d.address[0], d.address[1], (byte) d.endpoint, (byte) state.sensor(d).distance});
        } else if (p.length < 54) {
            return null;
        }
        byte[] cluster = Arrays.copyOfRange(p, 48, 50);
        boolean noCluster = p[49] == 1 && p[50] == 0 && p[51] == 1 && p[52] == 0;
        if (Arrays.equals(cluster, PRIVATE_CLUSTER) && p[50] == 2) {
            return stateReport(g, r, d);
        } else if (Arrays.equals(cluster, PRIVATE_CLUSTER) && p[50] == 3 && p.length > 57 && Arrays.equals(d.deviceId, CURTAIN)) {
            GatewayState.Control c = state.control(d);
            c.curtainState = p[56] & 0xFF;
            if (c.curtainState == 1 || c.curtainState == 2) c.position = c.curtainState == 1 ? 100 : 0;
        } else if (Arrays.equals(cluster, PRIVATE_CLUSTER) && p[50] == 3 && p.length > 61 && isColourLight(d)) {
            if (d.level > 0 && d.level != 0xFF) state.onLevels.put(d, d.level);
            state.control(d).colour = Arrays.copyOfRange(p, 57, 61);
        } else if (Arrays.equals(cluster, PRIVATE_CLUSTER) && p[50] == 3 && p.length > 57) {
            if (d.level > 0 && d.level != 0xFF) state.onLevels.put(d, d.level);
        } else if (Arrays.equals(cluster, ON_OFF_CLUSTER)) {
            if (p[50] == 0 && d.level != 0xFF) {
                if (d.level > 0) state.onLevels.put(d, d.level);
                d.level = 0xFF;
            } else if (p[50] == 1 && (d.level == 0xFF || d.level <= 0)) {
                d.level = state.onLevels.getOrDefault(d, 100);
            }
        } else if (noCluster && p[48] == 0 && p.length > 54) {
            d.level = p[53] & 0xFF;
            state.onLevels.put(d, d.level);
        } else if (noCluster && p[48] == 0x0A && p.length > 55) {
            state.control(d).mireds = (p[53] & 0xFF) | (p[54] & 0xFF) << 8;
            state.control(d).colour = new byte[4];
        } else {
            return null;
        }
        return stateReport(g, r, d);
    }

    /**
     * The private state report (code 0x18) of a light: on/off and level (off keeps the level it returns to), and a
     * colour-temperature light's mireds; of a curtain: its state and position; of a metering device also what it measures.
     */
    static byte[] stateReport(GatewayStandIn g, GatewayStandIn.Received r, GatewayState.Device d) {
        boolean on = d.level > 0 && d.level != 0xFF;
        int level = on ? d.level : g.state.onLevels.getOrDefault(d, 0);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.writeBytes(new byte[8]);
        b.write(d.endpoint);
        b.write(PRIVATE_CLUSTER[1]);
        b.write(PRIVATE_CLUSTER[0]);
        b.write(0);
        b.write(d.address[1]);
        b.write(d.address[0]);
        GatewayState.Meter meter = g.state.meters.get(d);
        b.write(meter == null ? 11 : 27);
        b.write(2);
        GatewayState.Control c = g.state.control(d);
        boolean curtain = Arrays.equals(d.deviceId, CURTAIN);
        b.write(curtain ? c.curtainState : on ? 1 : 0);
        b.write(curtain ? c.position : level);
        byte[] data = new byte[8];
        if (isColourLight(d) && !Arrays.equals(c.colour, new byte[4])) {
            System.arraycopy(c.colour, 0, data, 0, 4);
        } else if (Arrays.equals(d.deviceId, COLOUR_TEMPERATURE_LIGHT) || isColourLight(d)) {
            data[0] = (byte) c.mireds;
            data[1] = (byte) (c.mireds >> 8);
        }
        if (meter != null) {
            data[2] = (byte) meter.voltage;
            data[3] = (byte) (meter.voltage >> 8);
        }
        b.writeBytes(data);
        if (meter != null) {
            byte[] e = new byte[16];
            e[0] = 3;
            e[9] = (byte) (on ? meter.current : 0);
            e[10] = (byte) ((on ? meter.current : 0) >> 8);
            e[11] = (byte) (on ? meter.power : 0);
            e[12] = (byte) ((on ? meter.power : 0) >> 8);
            b.writeBytes(e);
        }
        return deviceReply(g, REPLY_PRIVATE_STATE, r.order(), b.toByteArray());
    }

    static boolean isColourLight(GatewayState.Device d) {
        return Arrays.equals(d.deviceId, COLOUR_LIGHTS[0]) || Arrays.equals(d.deviceId, COLOUR_LIGHTS[1]);
    }

    /** The daylight sensor's report (code 0xA4): its parameters as set, and the light it measures now. */
    static byte[] sensorReport(GatewayStandIn g, GatewayStandIn.Received r, GatewayState.Device d) {
        GatewayState.Sensor s = g.state.sensor(d);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.writeBytes(Arrays.copyOf(d.address, 2));
        b.write(d.endpoint);
        b.write(3);
        b.writeBytes(Arrays.copyOfRange(s.daylight, 0, 2));
        b.writeBytes(GatewayStandIn.shortBE(s.lux));
        b.writeBytes(Arrays.copyOfRange(s.daylight, 2, 4));
        b.writeBytes(GatewayStandIn.shortBE(s.minLux));
        return deviceReply(g, REPLY_SENSOR, r.order(), b.toByteArray());
    }

    /** The motion sensor's parameters (code 0xAB): as its last 0x2A frame set them, and the light it measures now. */
    static byte[] motionReport(GatewayStandIn g, GatewayStandIn.Received r, GatewayState.Device d) {
        GatewayState.Sensor s = g.state.sensor(d);
        byte[] set = s.motion == null ? new byte[14] : Arrays.copyOf(s.motion, 14);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.writeBytes(Arrays.copyOf(d.address, 2));
        b.write(d.endpoint);
        b.write(0);
        b.write(d.level > 0 && d.level != 0xFF ? 1 : 0);
        b.writeBytes(Arrays.copyOfRange(set, 3, 14));
        b.writeBytes(GatewayStandIn.shortBE(s.lux));
        return deviceReply(g, REPLY_MOTION, r.order(), b.toByteArray());
    }

    /** The sensor's acknowledgement of a set (code 0x01): [address 2][endpoint]. */
    static byte[] done(GatewayStandIn g, GatewayStandIn.Received r, GatewayState.Device d) {
        return deviceReply(g, REPLY_DONE, r.order(), new byte[]{d.address[0], d.address[1], (byte) d.endpoint});
    }

    /** A header-0x08 frame (a device's report through the gateway): GatewayStandIn.frame with its own header. */
    static byte[] deviceReply(GatewayStandIn g, int code, int order, byte[] payload) {
        byte[] f = g.frame(code, order, payload);
        f[0] = 0x08;
        f[f.length - 1] = (byte) GatewayStandIn.sum(f, f.length - 1);
        return f;
    }
}
