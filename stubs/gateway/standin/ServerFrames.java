/*
 * Part of the gateway stand-in for tests (see GatewayStandIn): the gateway's server, the address and port the
 * discovery reply names (GatewayState.serverAddresses / serverPort). The app sends its energy, cloud and remote
 * frames there (net/dalsalio Gateway*Command, GatewayCommandImpl.clearSelection), not to the gateway. The server
 * is a second GatewayStandIn on that port (startFor) answering from the same GatewayState as the gateway it
 * serves; GatewayStandIn hands it the frames of this layout, and this computes the answers. It is not part of the app.
 *
 * App -> server (plaintext; the whole datagram is AES-encrypted like the gateway's):
 *   [0] 0x10  [1..6] gateway MAC  [7..30] account  [31..46] password  [47] command
 *   [48..49] parameter length, big-endian  [50] order  [51..] parameters  [last] checksum
 * Server -> app (StatusFrame.parseFields; PacketDispatcher.decode picks the class by [47]):
 *   [0] 0x15  [1..6] gateway MAC  [7..30] account  [31..46] password (both echoed)  [47] reply code
 *   [48..49] payload length, big-endian  [50] the request's order (with the MAC, what SetTaskRegistry matches)
 *   [51..last-1] payload  [last] checksum
 * Only frames for the gateway the state describes (GatewayState.mac) are answered; the answers are in
 * EnergyFrames (0x57, 0x53, 0x51, 0x55, 0x49), PrivacyFrames (0x61) and GatewayFrames (0x30, 0x32). Other frames are
 * recorded and left unanswered.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.net.SocketException;
import java.util.Arrays;

public class ServerFrames {

    /**
     * Starts the server of this gateway stand-in on the port (0: any free one), answering from its state, and
     * names it (127.0.0.1 and its port) in the gateway's discovery reply. Stop it as any stand-in.
     */
    public static GatewayStandIn startFor(GatewayStandIn gateway, int port) throws SocketException {
        GatewayStandIn server = new GatewayStandIn(port, gateway.state);
        server.start();
        synchronized (gateway.state) {
            gateway.state.serverAddresses.clear();
            gateway.state.serverAddresses.add("127.0.0.1");
            gateway.state.serverPort = server.port();
        }
        return server;
    }

    /** Waits for the first server frame the stand-in recorded with this command byte ([47]), or returns null after timeoutMs. */
    public static GatewayStandIn.Received awaitCommand(GatewayStandIn server, int command, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            for (GatewayStandIn.Received r : server.received()) {
                if (isServerFrame(r) && command(r) == command) return r;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    public static boolean isServerFrame(GatewayStandIn.Received r) {
        return r.plain.length >= 52 && r.plain[0] == 0x10;
    }

    public static int command(GatewayStandIn.Received r) {
        return r.plain[47] & 0xFF;
    }

    public static int order(GatewayStandIn.Received r) {
        return r.plain[50] & 0xFF;
    }

    /** [51..last-1]. */
    public static byte[] params(GatewayStandIn.Received r) {
        return Arrays.copyOfRange(r.plain, 51, r.plain.length - 1);
    }

    /** The answer to a server frame for the gateway the state describes; null for another gateway or command. */
    static byte[] answer(GatewayState state, GatewayStandIn.Received r) {
        if (!Arrays.equals(Arrays.copyOfRange(r.plain, 1, 7), state.mac)) return null;
        byte[] params = params(r);
        switch (command(r)) {
            case EnergyFrames.CMD_YEAR_ALL:
                return EnergyFrames.yearAll(state, r, params);
            case EnergyFrames.CMD_MONTH_ALL:
                return EnergyFrames.monthAll(state, r, params);
            case EnergyFrames.CMD_MONTH_DEVICE:
                return EnergyFrames.monthDevice(state, r, params);
            case EnergyFrames.CMD_YEAR_DEVICE:
                return EnergyFrames.yearDevice(state, r, params);
            case EnergyFrames.CMD_DEVICE_ERRORS:
                return EnergyFrames.deviceErrors(state, r, params);
            case PrivacyFrames.CMD_DELETE_CLOUD_DATA:
                return PrivacyFrames.deleteCloudData(state, r, params);
            case GatewayFrames.CMD_FIRMWARE_VERSION:
                return GatewayFrames.firmwareVersion(state, r, params);
            case GatewayFrames.CMD_FIRMWARE_BLOCK:
                return GatewayFrames.firmwareBlock(state, r, params);
            default:
                return null;
        }
    }

    /** A type 0x15 reply to a server frame: its MAC, account and password echoed, the code, length, order, payload. */
    static byte[] reply(GatewayStandIn.Received r, int code, byte[] payload) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0x15);
        b.write(r.plain, 1, 46);
        b.write(code);
        b.writeBytes(GatewayStandIn.shortBE(payload.length));
        b.write(order(r));
        b.writeBytes(payload);
        b.write(GatewayStandIn.sum(b.toByteArray(), b.size()));
        return b.toByteArray();
    }
}
