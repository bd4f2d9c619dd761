/*
 * Part of the gateway stand-in for tests (see GatewayStandIn, ServerFrames): the gateway server's answers to the
 * energy frames, computed from GatewayState.energyRecords and deviceErrors. It is not part of the app.
 *
 * Requests (server frames, parameters from [51]; the type is gatewayType * 10, not read here):
 *   0x57 all devices, a year   (DefaultDeviceCommands.toPercent)      year int32 BE, type int32
 *   0x53 all devices, a month  (DefaultDeviceCommands.mapLevel)       year int32, month byte, type int32
 *   0x51 one device, a month   (DefaultDeviceCommands.setLevelMapping) device MAC 8, endpoint, year int32, month, type
 *   0x55 one device, a year    (DefaultDeviceCommands.setScale)       device MAC 8, endpoint, year int32, type int32
 *   0x49 device errors         (DefaultDeviceCommands.resetMapping)   none
 * Replies (type 0x15, code at [47]); the energy payloads are 5-byte records [index][value int32 BE], values in
 * tenths of kWh: index 1..n the used energy per slot (month of the year, or day of the month), n+1..2n the
 * baseline per slot, then the totals from 100: 100 and 101 used (sensor and DALI totals), 102 baseline (overall),
 * 103.. 0 — as many records as each reply class reads:
 *   0x58 (EnergyRecordPacketShort)  12 months, 27 records      0x54 (EnergyRecordPacketLong) 31 days, 66 records
 *   0x52 (EnergyPairPacket335)      31 days, 67 records        0x56 (EnergyPairPacket140)    12 months, 28 records
 *   0x50 (DeviceStatePacket)  30 bytes an error: device MAC 8, endpoint, time text 20 bytes, state
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class EnergyFrames {

    public static final int CMD_YEAR_ALL = 0x57;
    public static final int CMD_MONTH_ALL = 0x53;
    public static final int CMD_MONTH_DEVICE = 0x51;
    public static final int CMD_YEAR_DEVICE = 0x55;
    public static final int CMD_DEVICE_ERRORS = 0x49;

    public static final int REPLY_YEAR_ALL = 0x58;
    public static final int REPLY_MONTH_ALL = 0x54;
    public static final int REPLY_MONTH_DEVICE = 0x52;
    public static final int REPLY_YEAR_DEVICE = 0x56;
    public static final int REPLY_DEVICE_ERRORS = 0x50;

    static byte[] yearAll(GatewayState state, GatewayStandIn.Received r, byte[] params) {
        if (params.length < 4) return null;
        return ServerFrames.reply(r, REPLY_YEAR_ALL, records(state, null, 0, intBE(params, 0), 0, 12, 27));
    }

    static byte[] monthAll(GatewayState state, GatewayStandIn.Received r, byte[] params) {
        if (params.length < 5) return null;
        return ServerFrames.reply(r, REPLY_MONTH_ALL, records(state, null, 0, intBE(params, 0), params[4] & 0xFF, 31, 66));
    }

    static byte[] monthDevice(GatewayState state, GatewayStandIn.Received r, byte[] params) {
        if (params.length < 14) return null;
        return ServerFrames.reply(r, REPLY_MONTH_DEVICE, records(state, Arrays.copyOf(params, 8), params[8] & 0xFF,
                intBE(params, 9), params[13] & 0xFF, 31, 67));
    }

    static byte[] yearDevice(GatewayState state, GatewayStandIn.Received r, byte[] params) {
        if (params.length < 13) return null;
        return ServerFrames.reply(r, REPLY_YEAR_DEVICE, records(state, Arrays.copyOf(params, 8), params[8] & 0xFF,
                intBE(params, 9), 0, 12, 28));
    }

    static byte[] deviceErrors(GatewayState state, GatewayStandIn.Received r, byte[] params) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (GatewayState.DeviceError e : state.deviceErrors) {
            b.writeBytes(Arrays.copyOf(e.address, 8));
            b.write(e.endpoint);
            b.writeBytes(GatewayStandIn.field(e.time, 20));
            b.write(e.state);
        }
        return ServerFrames.reply(r, REPLY_DEVICE_ERRORS, b.toByteArray());
    }

    /**
     * The records of one device (address and endpoint) or of all (address null) in a year (month 0: slot = month)
     * or a month (slot = day), laid out as described above, count records in all.
     */
    private static byte[] records(GatewayState state, byte[] address, int endpoint, int year, int month, int slots, int count) {
        long[] used = new long[slots];
        long[] baseline = new long[slots];
        for (GatewayState.EnergyRecord e : state.energyRecords) {
            if (address != null && (!Arrays.equals(e.address, address) || e.endpoint != endpoint)) continue;
            if (e.year != year || (month != 0 && e.month != month)) continue;
            int slot = month == 0 ? e.month : e.day;
            if (slot < 1 || slot > slots) continue;
            used[slot - 1] += e.value;
            baseline[slot - 1] += e.baseline;
        }
        long usedTotal = Arrays.stream(used).sum();
        long baselineTotal = Arrays.stream(baseline).sum();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < slots; i++) record(b, i + 1, used[i]);
        for (int i = 0; i < slots; i++) record(b, slots + i + 1, baseline[i]);
        long[] totals = {usedTotal, usedTotal, baselineTotal};
        for (int i = 0; i < count - 2 * slots; i++) record(b, 100 + i, i < totals.length ? totals[i] : 0);
        return b.toByteArray();
    }

    private static void record(ByteArrayOutputStream b, int index, long value) {
        b.write(index);
        b.writeBytes(new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value});
    }

    private static int intBE(byte[] a, int at) {
        return (a[at] & 0xFF) << 24 | (a[at + 1] & 0xFF) << 16 | (a[at + 2] & 0xFF) << 8 | (a[at + 3] & 0xFF);
    }
}
