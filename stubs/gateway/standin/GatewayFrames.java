/*
 * Part of the gateway stand-in for tests (see GatewayStandIn): the answers to the frames of the gateway screens
 * (GatewayEdit, GatewayInfo, GatewaySetting, GatewaySettingIp, GatewayDeleteDali). Not app code. Each answer is
 * computed from, or changes, what GatewayState keeps, the way the device would.
 *
 * Radio settings live where the search reply carries them: GatewayState.enOceanVersion = [PAN ID high, PAN ID low,
 * channel, battery state] (Gateway.getGatewayPanID / getGatewayChannel / getGatewayBatteryState read them so).
 *
 * Replies are type 0x06 (GatewayStandIn.frame) unless said to be type 0x08 (same layout, [0] = 0x08).
 *
 * Frames (app -> gateway: [0] header [1..40] account, password [41] command [42..43] N [44] order [45..] params):
 *   0x93 channel / PAN ID query, header 0x04 (GroupControl.isGroupLocked: NotifyCommand) or 0x01 (openGroup:
 *     EventCommand), N=0 -> reply type 0x08, code 0x94 (PanIdPacket): [PAN ID 2, big-endian][channel]
 *   0x92 header 0x04, set channel / PAN ID (SendDataCommand.createSendData): [PAN ID 2][channel]; PAN ID 0 keeps
 *     the PAN ID (setGroupPriority), any other sets both (setRange); channels 11..26 -> reply type 0x08, 0x94 as above
 *   0x92 header 0x01, IP settings (SetTimerCommand.createSetTimer): [0][mode: 0 DHCP, 1 static][0][IP 30][mask 30]
 *     [default gateway 30] (each an address in its first 4 bytes) -> reply 0x92 (Block), the same 93 bytes
 *   0x71 gateway info (SetColorCommand.createSetColor / setGroupFlags): [1][0][0][0][flags][name 24](+[power / 10])
 *     -> name, flags and power kept; reply 0x71 (ErrorCodePacket): [0]
 *   0x16 header 0x04, delete a DALI short address (RelayFrame.buildRelay via isInRange): [address, 0][0xFC channel 1 |
 *     0xFD channel 2] -> the address leaves the channel's DALI table; reply type 0x08, code 0x16 (PlainPacket):
 *     [address, 0][key]
 *   0x99 header 0x01, DALI channel query (TypedCommand DALI_SETTING_PARAMS via hasMember): [0x80][key][0x20][0]
 *     -> reply 0x99 (TripleFieldPacket): [0x80][DALI devices on the channel][0x20][0][key]
 */
package standin;

import java.util.Arrays;

public final class GatewayFrames {

    public static final int CMD_PAN_ID = 0x93;
    public static final int REPLY_PAN_ID = 0x94;
    /** Header 0x04: channel / PAN ID; header 0x01: IP settings. */
    public static final int CMD_SET_RADIO_OR_IP = 0x92;
    public static final int CMD_GATEWAY_INFO = 0x71;
    public static final int CMD_DALI_DELETE = 0x16;
    public static final int CMD_DALI_CHANNEL = 0x99;

    private GatewayFrames() {
    }

    /** 0x93: [PAN ID 2][channel] from enOceanVersion. */
    static byte[] panId(GatewayStandIn g, GatewayStandIn.Received r) {
        byte[] e = g.state.enOceanVersion;
        return frame8(g, REPLY_PAN_ID, r.order(), new byte[]{e[0], e[1], e[2]});
    }

    /** A type 0x08 reply (the answers to header-0x04 frames and 0x93): laid out as a type 0x06 one. */
    static byte[] frame8(GatewayStandIn g, int code, int order, byte[] payload) {
        byte[] f = g.frame(code, order, payload);
        f[0] = 0x08;
        f[f.length - 1] = (byte) GatewayStandIn.sum(f, f.length - 1);
        return f;
    }

    /** 0x92: header 0x04 sets channel (and PAN ID unless 0) and answers as 0x93; header 0x01 sets the IP. */
    static byte[] setRadioOrIp(GatewayStandIn g, GatewayStandIn.Received r, byte[] params) {
        GatewayState s = g.state;
        if (r.header() == 0x01) {
            if (params.length < 93) return null;
            s.staticIp = params[1] == 1;
            if (s.staticIp) {
                s.ip = ip(params, 3);
                s.subnetMask = ip(params, 33);
                s.defaultGateway = ip(params, 63);
            }
            return g.frame(CMD_SET_RADIO_OR_IP, r.order(), Arrays.copyOf(params, 93));
        }
        if (params.length < 3) return null;
        int channel = params[2] & 0xFF;
        if (channel < 11 || channel > 26) return null;
        byte[] e = s.enOceanVersion;
        if (params[0] != 0 || params[1] != 0) {
            e[0] = params[0];
            e[1] = params[1];
        }
        e[2] = (byte) channel;
        return panId(g, r);
    }

    /** 0x71: [model 1][timer][bri][cie][flags][name 24] and, from setGroupFlags, [power / 10]. */
    static byte[] gatewayInfo(GatewayStandIn g, GatewayStandIn.Received r, byte[] params) {
        if (params.length < 29) return null;
        GatewayState s = g.state;
        s.flags = params[4];
        s.name = GatewayStandIn.text(params, 5, 24);
        if (params.length > 29) s.power = (params[29] & 0xFF) * 10;
        return g.frame(CMD_GATEWAY_INFO, r.order(), new byte[]{0});
    }

    /** 0x16: [address, 0][key]; removes the address from the channel the key names. */
    static byte[] daliDelete(GatewayStandIn g, GatewayStandIn.Received r, byte[] params) {
        if (r.header() != 0x04 || params.length < 3) return null;
        int channel = daliChannel(params[2]);
        int address = params[0] & 0xFF;
        g.state.daliDevices.removeIf(d -> d.channel == channel && (address == 255 || d.address == address));
        return frame8(g, CMD_DALI_DELETE, r.order(), new byte[]{params[0], params[1], params[2]});
    }

    /** 0x99: [0x80][key][0x20][0]; answers with the number of DALI devices on that channel. */
    static byte[] daliChannelQuery(GatewayStandIn g, GatewayStandIn.Received r, byte[] params) {
        if (params.length < 4) return null;
        int channel = daliChannel(params[1]);
        int count = 0;
        for (GatewayState.DaliDevice d : g.state.daliDevices) {
            if (d.channel == channel) count++;
        }
        return g.frame(CMD_DALI_CHANNEL, r.order(), new byte[]{params[0], (byte) count, params[2], params[3], params[1]});
    }

    /** 0xFC is channel 1, 0xFD channel 2. */
    private static int daliChannel(byte key) {
        return key == (byte) 0xFC ? 1 : key == (byte) 0xFD ? 2 : 0;
    }

    private static String ip(byte[] p, int from) {
        return (p[from] & 0xFF) + "." + (p[from + 1] & 0xFF) + "." + (p[from + 2] & 0xFF) + "." + (p[from + 3] & 0xFF);
    }
}
