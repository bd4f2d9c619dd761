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
 *     -> name, flags and power kept (power / 10 is the search reply's kind byte, GatewayState.gatewayType, which the
 *     app shows times ten: Gateway.getDeviceBeforeChangePower; flags, the search reply's flags byte, is the index of
 *     the colour temperature range, Gateway.getCCTRange); reply 0x71 (ErrorCodePacket): [0]; then the gateway
 *     announces itself again with the new state: its search reply (0x55, GatewayStandIn.reannounce) to where search
 *     replies go, which the app stores (PacketDispatcher.addSearchedGateway) and posts to the screens (GatewayWrapper)
 *   0xA0 header 0x01, DALI switch type (GroupControl.hasIndex): [type: 0 momentary, 1 auto detection] -> kept in
 *     bluetoothVersion[2] (Gateway.getDaliGatewaySwitchType); reply 0xA0 (StatusBytePacket): [type]
 *   0x16 header 0x04, delete a DALI short address (RelayFrame.buildRelay via isInRange): [address, 0][0xFC channel 1 |
 *     0xFD channel 2] -> the address (255: all) leaves the channel's DALI table; reply type 0x08, code 0x15
 *     (DeviceSequencePacket): [address, 0][key]. The app (PacketDispatcher.handleDeviceAddressQuery) then posts the
 *     channel's end for 255, or deletes the record of the lamp it keeps at that address and endpoint (0x16 header
 *     0x01, OrderQuery: GroupFrames.deleteRecord), whose answer shows "Delete success".
 *   0x99 header 0x01, DALI channel query (TypedCommand DALI_SETTING_PARAMS via hasMember): [0x80][key][0x20][0]
 *     -> reply 0x99 (TripleFieldPacket): [0x80][DALI devices on the channel][0x20][0][key]
 *   0x89 header 0x01, raw DALI command (TypedCommand DALI_TEST_COMMAND, GatewayDeleteDali's third command):
 *     [address][0xFC][opcode][opcode 2][command type] -> kept in GatewayState.daliCommands; not answered (the app
 *     sends it once, and its decoder reads a 0x89 reply as the cloud-report status, StatusCodePacket)
 *
 * Header 0x04 device frame to the broadcast address 0xFF 0xFD (AuthFrame.buildFrame via setGroupActive, the edit and info
 * screens' broadcast switch): [45..46] FF FD [47] FF [48..49] cluster 00 06 (on/off) [50] 1 on, 0 off -> kept as
 * GatewayState.broadcastOn; no reply (the app sends it once).
 *
 * The gateway's server (ServerFrames, the second stand-in on the port the search reply names; layouts there), params
 * from [51]:
 *   0x30 latest firmware (net.dalsalio.GatewayAuthCommand, sent by GroupControl.refreshGroup for the STM32,
 *   selectGroup for the CC2538, GroupControl.reset for both of every gateway on the LAN, which MainActivity calls
 *   after the download on a validated network, and DeviceControllerImpl.resetDevice for a device):
 *   [firmware kind 2: 0x67 0x68 STM32, 0x68 0x68 CC2538, or a device's factory ID][type 2: a device's firmware ID]
 *   [operator]
 *   -> 0x31 (MeterFrameShortPacket): [kind 2][type 2][0][latest version 4][size 4][0 4]
 *   The latest versions are GatewayState.serverStm32Version / serverCc2538Version / serverDeviceVersions (by factory
 *   and firmware ID; no answer for a device the server has none for); the size is that of
 *   GatewayState.serverStm32Image (STM32; 0 for the CC2538 and devices).
 *   0x32 STM32 image block (net.dalsalio.GatewayConfigCommand): [kind 2][type 2][flag][version 4][turn 4][offset 4]
 *   [length 2] -> 0x33 (MeterFramePacket): the request's first 17 bytes, 0 0, then the image's bytes from the offset
 *
 * STM32 install, the gateway pulling the image the app downloaded in 128-byte chunks:
 *   0xD2 (BooleanCommand): [1][version 4][turn 4][size 4][kind 2][type 2] -> reply 0xD2 (Timestamp): the same 17 bytes
 *   0xD0 (DeviceSettingsCommand): [1][chunks 2][chunk number 2, from 1][length][data] -> kept; reply 0xD0 (RangePair)
 *     [0][chunks 2][next chunk index 2, from 0], or after the last chunk 0xD1 (Level) [1][1 if the size was
 *     received, else 0], and the new version is the gateway's stm32Version
 */
package standin;

import java.util.Arrays;

public final class GatewayFrames {

    public static final int CMD_PAN_ID = 0x93;
    public static final int REPLY_PAN_ID = 0x94;
    /** Header 0x04: channel / PAN ID; header 0x01: IP settings. */
    public static final int CMD_SET_RADIO_OR_IP = 0x92;
    public static final int CMD_GATEWAY_INFO = 0x71;
    public static final int CMD_DALI_SWITCH_TYPE = 0xA0;
    /** Server frames (ServerFrames): the latest firmware, and a block of the STM32 image. */
    public static final int CMD_FIRMWARE_VERSION = 0x30;
    public static final int REPLY_FIRMWARE_VERSION = 0x31;
    public static final int CMD_FIRMWARE_BLOCK = 0x32;
    public static final int REPLY_FIRMWARE_BLOCK = 0x33;
    public static final int CMD_INSTALL = 0xD2;
    public static final int CMD_INSTALL_CHUNK = 0xD0;
    public static final int REPLY_INSTALL_DONE = 0xD1;
    public static final int CMD_DALI_DELETE = 0x16;
    public static final int REPLY_DALI_DELETE = 0x15;
    public static final int CMD_DALI_TEST = 0x89;
    public static final int CMD_DALI_CHANNEL = 0x99;

    private GatewayFrames() {
    }

    /** 0x93: [PAN ID 2][channel] from enOceanVersion. */
    static byte[] panId(GatewayStandIn g, GatewayStandIn.Received r) {
        byte[] e = g.state.enOceanVersion;
        return AreaFrames.deviceReply(g, REPLY_PAN_ID, r.order(), new byte[]{e[0], e[1], e[2]});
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
        if (params.length > 29) s.gatewayType = params[29];
        g.reannounce(r);
        return g.frame(CMD_GATEWAY_INFO, r.order(), new byte[]{0});
    }

    /** 0xD2: an install starts: the version and size are kept, what came before is dropped. */
    static byte[] install(GatewayStandIn g, GatewayStandIn.Received r, byte[] params) {
        if (params.length < 17 || params[0] != 1) return null;
        g.state.installVersion = Arrays.copyOfRange(params, 1, 5);
        g.state.installSize = ((params[9] & 0xFF) << 24) | ((params[10] & 0xFF) << 16) | ((params[11] & 0xFF) << 8) | (params[12] & 0xFF);
        g.state.installReceived.reset();
        return g.frame(CMD_INSTALL, r.order(), Arrays.copyOf(params, 17));
    }

    /** 0xD0: one chunk kept; the next one asked for, or the install ended after the last. */
    static byte[] installChunk(GatewayStandIn g, GatewayStandIn.Received r, byte[] params) {
        GatewayState s = g.state;
        if (params.length < 6 || s.installVersion == null) return null;
        int chunks = ((params[1] & 0xFF) << 8) | (params[2] & 0xFF);
        int number = ((params[3] & 0xFF) << 8) | (params[4] & 0xFF);
        int length = Math.min(params[5] & 0xFF, params.length - 6);
        s.installReceived.write(params, 6, length);
        if (number < chunks) {
            return g.frame(CMD_INSTALL_CHUNK, r.order(), new byte[]{0, params[1], params[2], params[3], params[4]});
        }
        boolean complete = s.installReceived.size() >= s.installSize;
        if (complete) s.stm32Version = s.installVersion;
        s.installVersion = null;
        return g.frame(REPLY_INSTALL_DONE, r.order(), new byte[]{1, (byte) (complete ? 1 : 0)});
    }

    /** 0xA0: [type]; answered with the type now kept. */
    static byte[] daliSwitchType(GatewayStandIn g, GatewayStandIn.Received r, byte[] params) {
        if (params.length < 1 || (params[0] != 0 && params[0] != 1)) return null;
        g.state.bluetoothVersion[2] = params[0];
        return g.frame(CMD_DALI_SWITCH_TYPE, r.order(), new byte[]{params[0]});
    }

    /** 0x16: [address, 0][key]; removes the address from the channel the key names, answered with 0x15. */
    static byte[] daliDelete(GatewayStandIn g, GatewayStandIn.Received r, byte[] params) {
        if (r.header() != 0x04 || params.length < 3) return null;
        int channel = daliChannel(params[2]);
        int address = params[0] & 0xFF;
        g.state.daliDevices.removeIf(d -> d.channel == channel && (address == 255 || d.address == address));
        return AreaFrames.deviceReply(g, REPLY_DALI_DELETE, r.order(), new byte[]{params[0], params[1], params[2]});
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

    /** The server's answer to the latest-firmware query (0x30): kind, type, 0, version, size, 0. */
    static byte[] firmwareVersion(GatewayState state, GatewayStandIn.Received r, byte[] params) {
        if (params.length < 4) return null;
        boolean stm32 = params[0] == 0x67 && params[1] == 0x68;
        byte[] latest = stm32 ? state.serverStm32Version
                : params[0] == 0x68 && params[1] == 0x68 ? state.serverCc2538Version
                : state.serverDeviceVersions.get(((params[0] & 0xFF) << 24) | ((params[1] & 0xFF) << 16)
                        | ((params[2] & 0xFF) << 8) | (params[3] & 0xFF));
        if (latest == null) return null;
        byte[] body = new byte[17];
        System.arraycopy(params, 0, body, 0, 4);
        System.arraycopy(latest, 0, body, 5, 4);
        if (stm32) System.arraycopy(intBE(state.serverStm32Image.length), 0, body, 9, 4);
        return ServerFrames.reply(r, REPLY_FIRMWARE_VERSION, body);
    }

    /** 0x32: [kind 2][type 2][flag][version 4][turn 4][offset 4][length 2] -> 0x33: the same 17 bytes, 0 0, the block. */
    static byte[] firmwareBlock(GatewayState state, GatewayStandIn.Received r, byte[] params) {
        if (params.length < 19 || params[0] != 0x67 || params[1] != 0x68) return null;
        byte[] image = state.serverStm32Image;
        int offset = Math.min(image.length, ((params[13] & 0xFF) << 24) | ((params[14] & 0xFF) << 16)
                | ((params[15] & 0xFF) << 8) | (params[16] & 0xFF));
        int length = Math.min(image.length - offset, ((params[17] & 0xFF) << 8) | (params[18] & 0xFF));
        byte[] body = new byte[19 + length];
        System.arraycopy(params, 0, body, 0, 17);
        System.arraycopy(image, offset, body, 19, length);
        return ServerFrames.reply(r, REPLY_FIRMWARE_BLOCK, body);
    }

    private static byte[] intBE(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }

    /** An on/off broadcast (a device frame to 0xFFFD, cluster 6): kept; true if the frame was one. */
    static boolean broadcast(GatewayStandIn g, GatewayStandIn.Received r) {
        byte[] p = r.plain;
        if (p.length < 52 || p[45] != (byte) 0xFF || p[46] != (byte) 0xFD || p[48] != 0 || p[49] != 6) return false;
        g.state.broadcastOn = p[50] != 0;
        return true;
    }

    /** 0x89: the raw DALI command is kept; no answer. */
    static byte[] daliTestCommand(GatewayStandIn g, GatewayStandIn.Received r, byte[] params) {
        if (r.header() == 0x01 && params.length >= 5) g.state.daliCommands.add(Arrays.copyOf(params, 5));
        return null;
    }

    /** 0xFC is channel 1, 0xFD channel 2. */
    private static int daliChannel(byte key) {
        return key == (byte) 0xFC ? 1 : key == (byte) 0xFD ? 2 : 0;
    }

    private static String ip(byte[] p, int from) {
        return (p[from] & 0xFF) + "." + (p[from + 1] & 0xFF) + "." + (p[from + 2] & 0xFF) + "." + (p[from + 3] & 0xFF);
    }
}
