/*
 * Part of the gateway stand-in for tests (see GatewayStandIn): how the gateway keeps the binds of its sensors and
 * panels. Not app code; it answers in place of the device, from and into GatewayState.binds.
 *
 * Bind, command 0x25 (dali/command/SettingCommand, built by app/account/BindDevicesImpl), 18 params:
 *   [0] bind number  [1] mode (0 sensor, 1 switch, 2 panel)  [2..3] owner address  [4] owner endpoint
 *   [5..6] target 1 address  [7] target 1 endpoint, or the six-scene key channel (240..245)
 *   [8] select: 0 = four target devices, 1 = a scene in [9..10]  [9..10] target 2 address or scene number
 *   [11] target 2 endpoint  [12..13] target 3 address  [14] endpoint  [15..16] target 4 address  [17] endpoint
 * The gateway keeps the bind under its number (a new one replaces the old) and answers code 0x25 with the
 * 18 bytes it now keeps (MultiFieldPacket, PacketDispatcher.applyBinding). A bind whose owner is not one of
 * its devices is refused: no answer (the app's request then times out).
 */
package standin;

import java.util.Arrays;

public class BindFrames {

    public static final int CMD_BIND = 0x25;

    public static byte[] bind(GatewayStandIn g, GatewayState state, GatewayStandIn.Received r, byte[] params) {
        if (params.length < 18) return null;
        byte[] bind = Arrays.copyOf(params, 18);
        if (state.findDevice(Arrays.copyOfRange(bind, 2, 4), bind[4] & 0xFF) == null) return null;
        GatewayState.Bind kept = state.findBind(bind[0] & 0xFF);
        if (kept == null) {
            kept = new GatewayState.Bind();
            state.binds.add(kept);
        }
        kept.params = bind;
        return g.frame(CMD_BIND, r.order(), bind);
    }
}
