/*
 * The gateway stand-in for tests. A gateway is a device on the LAN; none is here, so this small program
 * plays one: it listens on UDP on 127.0.0.1, decrypts each datagram with the app's AES/CFB/NoPadding key and
 * IV (app.util.AesCrypto), checks the checksum, records the frame, and answers from the state it keeps
 * (GatewayState). Tests call start()/stop(); main() runs it on its own. It is not part of the app.
 *
 * Frame layouts (plaintext; the whole datagram is encrypted, length unchanged). Checksum: the last byte is
 * the low 8 bits of the sum of all preceding bytes (FrameBuilder.finishWithChecksum, Frame.verifyChecksum).
 *
 * App -> gateway (ViewHelpers.newPacketWith/appendAuth/appendOrder*, dali/command/*):
 *   [0] 0x01  [1..24] account  [25..40] password  [41] command
 *   [42..43] parameter length N, big-endian  [44] order  [45..45+N-1] parameters  [last] checksum
 *   TokenRequest puts Gateway.gatewayAccount/Password in [1..40].
 *   0x78 search  (SearchGatewaysActivity via UdpBroadcaster)   N=0
 *   0x50 connect (ConnectCommand, GatewayManagerImpl.insertBook) params = nonce
 *   0x1B scene query (LoginRequest.createLogin: N=1, scene; createLoginWithKey: N=2, scene, page)
 *   0x31 account device list (TokenRequest.createToken: N=2, account index, page)
 *   The download MainActivity starts (GatewayManager.isConnected) after login, in the order the handlers chain it:
 *   0x17 device bitmap (N=0) and a 0x15 device query per device it lists (DeviceFrames) -> 0x34 account list
 *   (GatewayQuery: page 1, then 2) -> 0x28 bind bitmap
 *   (GetNetworkInfoCommand; both in AccountFrames) -> 0x13 timer bitmap (GetBasicInfoCommand, N=0)
 *   -> 0x11 timer (MaskedQuery: timer, page)
 *   -> 0x1D scene bitmap (GetStatusCommand) -> 0x1B scenes -> 0x22 area bitmap (QueryStateCommand)
 *   -> 0x20 area (SetOnOffCommand: area, page) -> 0x35 sub-account bitmap (InitCommand), the last.
 *   0x10 timer on/off (SetNameCommand.createSetName: timer, name 24, on) or save (createSetDeviceList, 35+ bytes)
 *   0x1C delete scene [scene]   0x21 delete area (DeviceQueryByte: [area])
 *   Header 0x04 device frames (AuthFrame.buildLogout, a scene applied member by member): [45..46] address,
 *   [47] endpoint, [56] level (percent, 0xFF off); they set GatewayState.Device.level. AreaFrames answers a
 *   light's polls and changes with its state report (header 0x08), and the area save (0x1F).
 *   Group frames (0x14, 0x2A, 0x2C, 0x16, and the Groups / group-parameter device frames): GroupFrames.
 *
 * Gateway -> app (SecureFrame.parseFields; PacketDispatcher.decode picks the class by [0] and [8]):
 *   [0] 0x06  [1] sequence = the request's order  [2..7] gateway MAC  [8] reply code (never 0)
 *   [9..10] payload length, big-endian (SecureFrame's token; the app reads it nowhere)
 *   [11] the request's order again (SecureFrame.resultCode: with the MAC, what SetTaskRegistry matches a
 *   reply to its request by)  [12..last-1] payload  [last] checksum   (payload offsets count from byte 12)
 *   search reply, code 0x55 (decode: RecordSet), 72 + 31*k bytes, payload as RecordSet.parse reads it:
 *     [0] kind  [1] 0  [2..7] MAC  [8..9] this stand-in's UDP port, big-endian  [10] 0  [11] flags
 *     [12..35] name  [36..39] STM32 version  [40..43] CC2538 version byte-reversed (RecordSet reverses it)
 *     [44..47] Bluetooth version  [48..51] EnOcean version  [52..53] server port, big-endian
 *     [54..55] manufacturer ID  [56..57] type ID  [58] k  then k times: [type][server address, 30 bytes]
 *   connect reply, code 0x50 (QuadHeaderPacket), 19 bytes:
 *     [0] status 0x00  [1] account index in the gateway (1 = Admin)  [2] permission flags (bit 0: remote)
 *     [3..5] 0 (QuadHeaderPacket.parseBody reads six bytes)
 *   connect rejected, code 0xFF (SingleByteAckPacket), 14 bytes: [0] 0xFE wrong password, 0xFF no such account
 *   scene reply, code 0x1A, 39 + 14*r bytes, 40 for r = 0 (decode: RecordListPacket, 39 bytes or more):
 *     [0] scene number  [1..24] name  [25] r  [26..] r records: [type][id, 2][flag][data, 10] (r = 0: [26] 0)
 *     (createLogin: all records; createLoginWithKey: the 20 records of the asked page)
 *   device bitmap reply, code 0x17, and device records, code 0x14: see DeviceFrames
 *   timer / scene / area bitmap replies, codes 0x13 / 0x1D / 0x22: [0..1] version 1, 16 bytes of bits
 *     (bit b of byte k: number 8k + b + 1)
 *   timer reply, code 0x10, 40 bytes or more (RecordListPacketC): [0] timer [1..24] name [25] on [26] repeat
 *     [27] cycle [28..31] start h/m, end h/m [32] entries [33] page [34] r, then r entries of 23 bytes (10 a page)
 *   timer on/off reply, code 0x10, the 26 params echoed (39 bytes: FrameHeader); a save is echoed too
 *   area reply, code 0x1F (LongItemListPacket): [0] area [1..24] name [25..26] devices [27] 0x80 | page [28] r
 *     [29..] r items [address 2][endpoint]
 *   sub-account bitmap reply, code 0x35 (Signature): see AccountFrames, with the other account frames
 *   delete scene reply, code 0x1C (PairBytePacketD): [scene, 1]; delete area reply, code 0x2A (DualBytePacket):
 *     [area, 1]; nothing if the number is unknown
 *   account device list reply, code 0x30, 18 + 3*r bytes (decode: ItemListPacket, never 38 bytes):
 *     [0] account index  [1..2] devices in all, big-endian  [3] 0x80 | page  [4] r
 *     [5..] r items: [address, 2][endpoint]   (70 items a page)
 *   report to cloud 0x7A: PrivacyFrames.
 * Frames of header 0x10 go to the gateway's server; a second stand-in on the server port (ServerFrames.startFor,
 * sharing this one's state) answers them with ServerFrames.
 * A frame whose account/password fail gets no data reply; a connect gets the rejection above.
 * Discovery is answered whatever the credentials. Other commands are recorded and left unanswered.
 * Replies go to the sender's address and port; search replies to setDiscoveryReplyPort's port if set, and so does
 * the search reply a gateway sends again after its info changed (reannounce, GatewayFrames 0x71).
 * The stand-ins in sameLan answer the search this one receives too, each from its own port (a LAN of several
 * gateways).
 */
package standin;

import app.util.AesCrypto;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class GatewayStandIn {

    public static final int CMD_SEARCH = 0x78;
    public static final int CMD_CONNECT = 0x50;
    public static final int CMD_SCENE = 0x1B;
    public static final int CMD_ACCOUNT_DEVICES = 0x31;
    public static final int CMD_DEVICE_BITMAP = 0x17;
    public static final int CMD_SCHEDULE_BITMAP = 0x13;
    public static final int CMD_SCHEDULE = 0x11;
    public static final int CMD_SCENE_BITMAP = 0x1D;
    public static final int CMD_AREA_BITMAP = 0x22;
    public static final int CMD_AREA = 0x20;
    public static final int CMD_SUB_ACCOUNT_BITMAP = 0x35;
    public static final int CMD_SET_SCHEDULE = 0x10;
    public static final int CMD_DELETE_SCENE = 0x1C;
    public static final int CMD_DELETE_AREA = 0x21;

    public static final int REPLY_SEARCH = 0x55;
    public static final int REPLY_CONNECT = 0x50;
    public static final int REPLY_SCENE = 0x1A;
    public static final int REPLY_ACCOUNT_DEVICES = 0x30;
    public static final int REPLY_REJECTED = 0xFF;
    public static final int REPLY_AREA = 0x1F;
    public static final int REPLY_DELETE_AREA = 0x2A;

    public static final byte OK = 0x00;
    public static final byte WRONG_PASSWORD = (byte) 0xFE;
    public static final byte NO_SUCH_ACCOUNT = (byte) 0xFF;

    /** The one port of the app's broadcast range (58888..58907) that its receivers (58888..58906) leave free. */
    public static final int DISCOVERY_PORT = 58907;

    static final int SCENE_PAGE = 20;
    static final int DEVICE_PAGE = 70;

    /** What the replies are computed from; change it under synchronized (state) while running. */
    public final GatewayState state;

    private final int requestedPort;
    private volatile int discoveryReplyPort = 0;
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private DatagramSocket socket;
    private Thread thread;

    /** port 0 takes any free port; DISCOVERY_PORT also receives the app's search broadcast. */
    public GatewayStandIn(int port) {
        this(port, new GatewayState());
    }

    /** A stand-in answering from another's state: the gateway's server on its own port (ServerFrames.startFor). */
    public GatewayStandIn(int port, GatewayState state) {
        this.requestedPort = port;
        this.state = state;
    }

    /** One frame as received: who sent it, its plaintext, and the reply sent (null if none). */
    public static class Received {
        public final InetSocketAddress from;
        public final byte[] plain;
        public final boolean checksumOk;
        public volatile byte[] reply;

        Received(InetSocketAddress from, byte[] plain) {
            this.from = from;
            this.plain = plain;
            this.checksumOk = plain.length >= 12 && (byte) sum(plain, plain.length - 1) == plain[plain.length - 1];
        }

        public int header() { return plain[0] & 0xFF; }
        public boolean isAppFrame() { return plain.length >= 46 && (plain[0] == 0x01 || isCommandFrame4()); }
        /** A header-0x04 frame built with appendAuth (a command at [41]), not a device frame (link type 1 or 4 there). */
        public boolean isCommandFrame4() { return plain[0] == 0x04 && plain[41] != 1 && plain[41] != 4; }
        /** A frame to one device (AuthFrame.buildLogout): header 0x04, [45..46] address, [47] endpoint. */
        public boolean isDeviceFrame() { return plain.length >= 49 && plain[0] == 0x04; }
        public String account() { return text(plain, 1, 24); }
        public String password() { return text(plain, 25, 16); }
        public int command() { return plain[41] & 0xFF; }

        public int order() { return plain[44] & 0xFF; }

        public byte[] params() {
            return Arrays.copyOfRange(plain, 45, plain.length - 1);
        }

        @Override
        public String toString() {
            return String.format("from %s cmd 0x%02X %s", from, isAppFrame() ? command() : -1, hex(plain));
        }
    }

    public synchronized void start() throws SocketException {
        if (socket != null) return;
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort));
        final DatagramSocket s = socket;
        thread = new Thread(() -> loop(s), "gateway-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        if (socket == null) return;
        socket.close();
        try {
            thread.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        socket = null;
        thread = null;
    }

    /** The bound port: the one the search reply reports, so the app unicasts here afterwards. */
    public int port() {
        return socket.getLocalPort();
    }

    /**
     * The app broadcasts from a socket nothing reads, and receives on 58888..58906. With a port set
     * here, search replies go to that port at the sender's address instead of the sender's own port.
     */
    public void setDiscoveryReplyPort(int port) {
        this.discoveryReplyPort = port;
    }

    /**
     * Other gateways on the same LAN: the search broadcast this stand-in receives reaches them too, and each answers
     * it from its own port (the port its reply names, where the app then sends it its frames).
     */
    public final List<GatewayStandIn> sameLan = new CopyOnWriteArrayList<>();

    /** Answers a search another stand-in on the LAN received, as the broadcast reaching this one would be. */
    private void answerSearch(Received r, int port) throws Exception {
        Received here = new Received(r.from, r.plain);
        synchronized (state) {
            here.reply = searchReply(here);
        }
        received.add(here);
        byte[] out = crypt(Cipher.ENCRYPT_MODE, here.reply);
        socket.send(new DatagramPacket(out, out.length, r.from.getAddress(), port));
    }

    public List<Received> received() {
        return new ArrayList<>(received);
    }

    public void clearReceived() {
        received.clear();
    }

    /** Waits for the first recorded app frame with this command byte, or returns null after timeoutMs. */
    public Received awaitCommand(int command, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            for (Received r : received) {
                if (r.isAppFrame() && r.command() == command) return r;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    private void loop(DatagramSocket s) {
        byte[] buf = new byte[10240];
        while (!s.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                s.receive(p);
                Received r = new Received((InetSocketAddress) p.getSocketAddress(),
                        crypt(Cipher.DECRYPT_MODE, Arrays.copyOf(p.getData(), p.getLength())));
                try {
                    if (r.checksumOk && r.isAppFrame()) {
                        synchronized (state) {
                            r.reply = answer(r);
                        }
                    } else if (r.checksumOk && r.isDeviceFrame()) {
                        synchronized (state) {
                            r.reply = GroupFrames.deviceFrame(this, state, r);
                            if (r.reply == null) r.reply = DeviceFrames.deviceFrame(this, r);
                            if (r.reply == null) {
                                applyDeviceFrame(r);
                                r.reply = AreaFrames.deviceFrame(this, r);
                            }
                        }
                    } else if (r.checksumOk && ServerFrames.isServerFrame(r)) {
                        synchronized (state) {
                            r.reply = ServerFrames.answer(state, r);
                        }
                    }
                } finally {
                    received.add(r);
                }
                byte[] reply = r.reply;
                if (reply == null) continue;
                int port = r.command() == CMD_SEARCH && discoveryReplyPort != 0 ? discoveryReplyPort : r.from.getPort();
                byte[] out = crypt(Cipher.ENCRYPT_MODE, reply);
                s.send(new DatagramPacket(out, out.length, r.from.getAddress(), port));
                if (r.command() == CMD_SEARCH) {
                    for (GatewayStandIn other : sameLan) other.answerSearch(r, port);
                }
            } catch (Exception e) {
                if (!s.isClosed()) e.printStackTrace();
            }
        }
    }

    private byte[] answer(Received r) {
        if (r.command() == CMD_SEARCH) {
            return searchReply(r);
        }
        GatewayState.Account account = state.findAccount(r.account());
        byte status = account == null ? NO_SUCH_ACCOUNT
                : account.password.equals(r.password()) ? OK : WRONG_PASSWORD;
        if (r.command() == CMD_CONNECT) {
            if (status != OK) return frame(REPLY_REJECTED, r.order(), new byte[]{status});
            return frame(REPLY_CONNECT, r.order(), new byte[]{status, (byte) account.index, account.permission, 0, 0, 0});
        }
        if (status != OK) return null;
        byte[] params = r.params();
        if (r.header() == 0x04 && AreaFrames.isSensorCommand(r.command())) return AreaFrames.deviceFrame(this, r);
        switch (r.command()) {
            case CMD_SCENE:
                return sceneReply(r, params);
            case CMD_ACCOUNT_DEVICES:
                return accountDevicesReply(r, params);
            case CMD_DEVICE_BITMAP:
                return DeviceFrames.bitmap(this, r);
            case DeviceFrames.CMD_DEVICE_QUERY:
                return DeviceFrames.query(this, r, params);
            case DeviceFrames.CMD_DEVICE_AT_ADDRESS:
                return DeviceFrames.queryAddress(this, r, params);
            case CMD_SCHEDULE_BITMAP:
                return bitmapReply(0x13, r, numbers(state.schedules));
            case CMD_SCHEDULE:
                return scheduleReply(r, params);
            case CMD_SCENE_BITMAP:
                return bitmapReply(CMD_SCENE_BITMAP, r, numbers(state.scenes));
            case CMD_AREA_BITMAP:
                return bitmapReply(CMD_AREA_BITMAP, r, numbers(state.areas));
            case CMD_AREA:
                return areaReply(r, params);
            case CMD_SUB_ACCOUNT_BITMAP:
                return AccountFrames.subAccountBitmap(this, r);
            case AccountFrames.CMD_ACCOUNT_LIST:
                return AccountFrames.accountList(this, r, params);
            case AccountFrames.CMD_BIND_BITMAP:
                return AccountFrames.bindBitmap(this, r);
            case AccountFrames.CMD_SET_ACCOUNT:
                return AccountFrames.setAccount(this, r, params);
            case AccountFrames.CMD_ACCOUNT_PASSWORD:
                return AccountFrames.password(this, r, params);
            case AccountFrames.CMD_DELETE_ACCOUNT:
                return AccountFrames.delete(this, r, params);
            case AccountFrames.CMD_ACCOUNT_PERMISSION:
                return AccountFrames.permission(this, r, params);
            case CMD_SET_SCHEDULE:
                return setScheduleReply(r, params);
            case CMD_DELETE_SCENE:
                if (params.length < 1 || !state.scenes.remove(state.findScene(params[0] & 0xFF))) return null;
                return frame(CMD_DELETE_SCENE, r.order(), new byte[]{params[0], 1});
            case SceneFrames.CMD_SAVE_SCENE:
                return SceneFrames.save(this, state, r, params);
            case BindFrames.CMD_BIND:
                return BindFrames.bind(this, state, r, params);
            case AreaFrames.CMD_SAVE_AREA:
                return AreaFrames.saveArea(this, r, params);
            case CMD_DELETE_AREA:
                if (params.length < 1 || !state.areas.remove(state.findArea(params[0] & 0xFF))) return null;
                return frame(REPLY_DELETE_AREA, r.order(), new byte[]{params[0], 1});
            case PrivacyFrames.CMD_REPORT_TO_CLOUD:
                return PrivacyFrames.reportToCloud(this, r, params);
            case GatewayFrames.CMD_PAN_ID:
                return GatewayFrames.panId(this, r);
            case GatewayFrames.CMD_SET_RADIO_OR_IP:
                return GatewayFrames.setRadioOrIp(this, r, params);
            case GatewayFrames.CMD_GATEWAY_INFO:
                return GatewayFrames.gatewayInfo(this, r, params);
            case GatewayFrames.CMD_DALI_SWITCH_TYPE:
                return GatewayFrames.daliSwitchType(this, r, params);
            case GatewayFrames.CMD_DALI_TEST:
                return GatewayFrames.daliTestCommand(this, r, params);
            case GatewayFrames.CMD_INSTALL:
                return GatewayFrames.install(this, r, params);
            case GatewayFrames.CMD_INSTALL_CHUNK:
                return GatewayFrames.installChunk(this, r, params);
            case GatewayFrames.CMD_DALI_DELETE: // 0x16, also DeviceFrames' device delete and GroupFrames' record delete
                if (r.header() != 0x04) return GroupFrames.deleteRecord(this, state, r, params);
                return params.length >= 10 ? DeviceFrames.delete(this, r, params) : GatewayFrames.daliDelete(this, r, params);
            case DeviceFrames.CMD_CHECK_ADDRESS:
                return DeviceFrames.checkAddress(this, r, params);
            case DeviceFrames.CMD_CLEAR_BIND:
                return DeviceFrames.clearBind(this, r, params);
            case GatewayFrames.CMD_DALI_CHANNEL: // 0x99, also DeviceFrames' DALI levels of one device
                if (params.length >= 1 && params[0] != (byte) 0x80) return DeviceFrames.daliParams(this, r, params);
                return GatewayFrames.daliChannelQuery(this, r, params);
            case DeviceFrames.CMD_SEARCH_DEVICES: return DeviceFrames.search(this, r, params);
            case DeviceFrames.CMD_DEVICE_RECORD: // 0x14, also GroupFrames' group record (endpoint 0xFF)
                if (params.length > 4 && params[4] == (byte) 0xFF) return GroupFrames.record(this, state, r, params);
                return DeviceFrames.record(this, r, params);
            case GroupFrames.CMD_GROUP_MEMBERS:
                return GroupFrames.members(this, state, r, params);
            case GroupFrames.CMD_REMOVE_GROUP_MEMBERS:
                return GroupFrames.removeMembers(this, state, r, params);
            case DeviceFrames.CMD_SEARCH_DALI: return DeviceFrames.searchDali(this, r, params);
            case DeviceFrames.CMD_STOP_DALI: return DeviceFrames.stopDali(this, r, params);
            default:
                return null;
        }
    }

    /**
     * The gateway announcing itself again after a change (GatewayFrames: 0x71): its search reply with the state it now
     * keeps, a moment after the answer, to where search replies go.
     */
    void reannounce(Received r) {
        int port = discoveryReplyPort != 0 ? discoveryReplyPort : r.from.getPort();
        DeviceFrames.send(new InetSocketAddress(r.from.getAddress(), port), List.of(searchReply(r)));
    }

    private byte[] searchReply(Received r) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(state.gatewayType);
        b.write(0);
        b.writeBytes(state.mac);
        b.writeBytes(shortBE(port()));
        b.write(0);
        b.write(state.flags);
        b.writeBytes(field(state.name, 24));
        b.writeBytes(state.stm32Version);
        b.writeBytes(reversed(state.cc2538Version));
        b.writeBytes(state.bluetoothVersion);
        b.writeBytes(state.enOceanVersion);
        b.writeBytes(shortBE(state.serverPort));
        b.writeBytes(state.manufacturerId);
        b.writeBytes(state.typeId);
        b.write(state.serverAddresses.size());
        for (int i = 0; i < state.serverAddresses.size(); i++) {
            b.write(i + 1);
            b.writeBytes(field(state.serverAddresses.get(i), 30));
        }
        return frame(REPLY_SEARCH, r.order(), b.toByteArray());
    }

    /** createLogin sends [scene]; createLoginWithKey sends [scene, page]. */
    byte[] sceneReply(Received r, byte[] params) {
        if (params.length < 1) return null;
        GatewayState.Scene scene = state.findScene(params[0] & 0xFF);
        if (scene == null) return null;
        List<GatewayState.SceneRecord> records = scene.records;
        if (params.length >= 2) {
            records = page(records, params[1] & 0xFF, SCENE_PAGE);
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(scene.number);
        b.writeBytes(field(scene.name, 24));
        b.write(records.size());
        for (GatewayState.SceneRecord rec : records) {
            b.write(rec.type);
            b.writeBytes(Arrays.copyOf(rec.id, 2));
            b.write(rec.flag);
            b.writeBytes(Arrays.copyOf(rec.data, 10));
        }
        // RecordListPacket reads [26] whatever r is: a scene with no members ends with a 0 there
        if (records.isEmpty()) b.write(0);
        return frame(REPLY_SCENE, r.order(), b.toByteArray());
    }

    /** createToken sends [account index, page]. */
    byte[] accountDevicesReply(Received r, byte[] params) {
        if (params.length < 2) return null;
        GatewayState.Account account = state.findAccount(params[0] & 0xFF);
        if (account == null) return null;
        int page = params[1] & 0xFF;
        List<GatewayState.Device> items = page(account.devices, page, DEVICE_PAGE);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(account.index);
        b.writeBytes(shortBE(account.devices.size()));
        b.write(0x80 | (page & 0x7F));
        b.write(items.size());
        for (GatewayState.Device d : items) {
            b.writeBytes(Arrays.copyOf(d.address, 2));
            b.write(d.endpoint);
        }
        return frame(REPLY_ACCOUNT_DEVICES, r.order(), b.toByteArray());
    }

    private static List<Integer> numbers(List<?> items) {
        List<Integer> n = new ArrayList<>();
        for (Object o : items) {
            n.add(o instanceof GatewayState.Area ? ((GatewayState.Area) o).number
                    : o instanceof GatewayState.Scene ? ((GatewayState.Scene) o).number
                    : ((GatewayState.Schedule) o).number);
        }
        return n;
    }

    /** [version, 2 bytes (1)] then 16 bytes: bit b of byte k is number 8k + b + 1. */
    private byte[] bitmapReply(int code, Received r, List<Integer> numbers) {
        byte[] p = new byte[18];
        p[1] = 1;
        for (int n : numbers) p[2 + (n - 1) / 8] |= (byte) (1 << ((n - 1) % 8));
        return frame(code, r.order(), p);
    }

    /** The area query (SetOnOffCommand) sends [area, page]: [area][name 24][devices 2][0x80 | page][r][r x address 2, endpoint]. */
    private byte[] areaReply(Received r, byte[] params) {
        if (params.length < 2) return null;
        GatewayState.Area area = state.findArea(params[0] & 0xFF);
        if (area == null) return null;
        int page = params[1] & 0xFF;
        List<GatewayState.Device> items = page(area.devices, page, DEVICE_PAGE);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(area.number);
        b.writeBytes(field(area.name, 24));
        b.writeBytes(shortBE(area.devices.size()));
        b.write(0x80 | (page & 0x7F));
        b.write(items.size());
        for (GatewayState.Device d : items) {
            b.writeBytes(Arrays.copyOf(d.address, 2));
            b.write(d.endpoint);
        }
        return frame(REPLY_AREA, r.order(), b.toByteArray());
    }

    /** MaskedQuery sends [timer, page]; the reply is laid out as the save frame's params (code 0x10, 40 bytes or more). */
    private byte[] scheduleReply(Received r, byte[] params) {
        if (params.length < 2) return null;
        GatewayState.Schedule s = state.findSchedule(params[0] & 0xFF);
        if (s == null) return null;
        int page = params[1] & 0xFF;
        List<byte[]> items = page(s.entries, page, 10);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(s.number);
        b.writeBytes(field(s.name, 24));
        b.write(s.on ? 1 : 0);
        b.writeBytes(s.times);
        b.write(s.entries.size());
        b.write(Math.max(page, 1));
        b.write(items.size());
        for (byte[] e : items) b.writeBytes(Arrays.copyOf(e, 23));
        return frame(CMD_SET_SCHEDULE, r.order(), b.toByteArray());
    }

    /** Switch (26 params: [timer][name 24][on]) or save (35 or more): kept, and the params echoed. */
    private byte[] setScheduleReply(Received r, byte[] params) {
        if (params.length < 26) return null;
        int number = params[0] & 0xFF;
        GatewayState.Schedule s = state.findSchedule(number);
        if (s == null) {
            s = new GatewayState.Schedule(number, text(params, 1, 24));
            state.schedules.add(s);
        }
        s.name = text(params, 1, 24);
        s.on = params[25] != 0;
        if (params.length >= 35) {
            s.times = Arrays.copyOfRange(params, 26, 32);
            if ((params[33] & 0xFF) <= 1) s.entries.clear();
            for (int i = 0; i < (params[34] & 0xFF) && 35 + 23 * i + 23 <= params.length; i++) {
                s.entries.add(Arrays.copyOfRange(params, 35 + 23 * i, 58 + 23 * i));
            }
        }
        return frame(CMD_SET_SCHEDULE, r.order(), params);
    }

    /** A device frame sets the level of the device it names, from [56] when it carries the 9-byte state. */
    private void applyDeviceFrame(Received r) {
        if (GatewayFrames.broadcast(this, r)) return;
        GatewayState.Device d = state.findDevice(Arrays.copyOfRange(r.plain, 45, 47), r.plain[47] & 0xFF);
        if (d != null && r.plain.length > 57 && r.plain[48] == (byte) 0xFF && r.plain[49] == (byte) 0xEE) d.level = r.plain[56] & 0xFF;
    }

    /** Page 1 is the first; page 0 is read as 1. */
    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(all.size(), Math.max(page - 1, 0) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    /** A type 0x06 reply: header, order, MAC, code, payload length, the order again, payload, checksum. */
    byte[] frame(int code, int order, byte[] payload) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0x06);
        b.write(order);
        b.writeBytes(state.mac);
        b.write(code);
        b.writeBytes(shortBE(payload.length));
        b.write(order);
        b.writeBytes(payload);
        b.write(sum(b.toByteArray(), b.size()));
        return b.toByteArray();
    }

    static byte[] crypt(int mode, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("AES/CFB/NoPadding");
        c.init(mode, new SecretKeySpec(AesCrypto.KEY, "AES"), new IvParameterSpec(AesCrypto.IV));
        return c.doFinal(data);
    }

    static int sum(byte[] data, int length) {
        int s = 0;
        for (int i = 0; i < length; i++) s += data[i];
        return s & 0xFF;
    }

    static byte[] shortBE(int v) {
        return new byte[]{(byte) (v >> 8), (byte) v};
    }

    static byte[] reversed(byte[] a) {
        byte[] r = new byte[a.length];
        for (int i = 0; i < a.length; i++) r[i] = a[a.length - 1 - i];
        return r;
    }

    /** Text in a zero-padded field of the given width, as ByteUtils.stringToBytes writes it. */
    static byte[] field(String s, int width) {
        return Arrays.copyOf(s.getBytes(StandardCharsets.UTF_8), width);
    }

    /** A zero-padded text field, trimmed as ByteUtils.trimNulls does. */
    static String text(byte[] data, int from, int width) {
        return new String(data, from, width, StandardCharsets.UTF_8).trim().replace("\0", "");
    }

    static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte x : data) sb.append(String.format("%02x", x & 0xFF));
        return sb.toString();
    }

    /** Runs the stand-in on its own: java standin.GatewayStandIn [port] (default 58907). */
    public static void main(String[] args) throws Exception {
        GatewayStandIn g = new GatewayStandIn(args.length > 0 ? Integer.parseInt(args[0]) : DISCOVERY_PORT);
        if (args.length > 1) g.setDiscoveryReplyPort(Integer.parseInt(args[1]));
        g.start();
        System.out.println("gateway stand-in on 127.0.0.1:" + g.port());
        int seen = 0;
        while (true) {
            Thread.sleep(200);
            List<Received> all = g.received();
            for (; seen < all.size(); seen++) System.out.println(all.get(seen));
        }
    }
}
