/*
 * Builds a frame whose payload is a single power byte, after ViewHelpers.appendAuth with byte 38.
 * The fixed length {0, 1} matches that byte, which addByteAndGet appends while producing the final
 * frame.
 */
package dali.command;

import l.a.b.frame.FrameBuilder;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

public class SetPowerCommand extends GatewayFrame {
    public SetPowerCommand(byte[] buffer, String ip, int port, Gateway gw) {
        super(buffer, ip, port, gw);
        parseFields(buffer);
    }

    static public SetPowerCommand createSetPower(Gateway gw, byte power) {
        FrameBuilder fb = ViewHelpers.newPacketWith((byte) 1);
        ViewHelpers.appendAuth(gw, fb, (byte) 38);

        ViewHelpers.appendOrder(fb, new byte[]{0, 1}, gw);
        return new SetPowerCommand(ViewHelpers.addByteAndGet(power, fb.buffer, fb),
                gw.getIp(), gw.getLocalPort(), gw);
    }
}
