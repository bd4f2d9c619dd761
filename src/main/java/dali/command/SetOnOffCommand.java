/*
 * Builds a frame with two payload bytes, flag then on, after ViewHelpers.appendAuth with byte 32.
 * The fixed length {0, 2} counts exactly those two, and addByteAndGet appends the last one and
 * yields the frame.
 */
package dali.command;

import l.a.b.frame.FrameBuilder;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

public class SetOnOffCommand extends GatewayFrame {
    public SetOnOffCommand(byte[] buffer, String ip, int port, Gateway gw) {
        super(buffer, ip, port, gw);
        parseFields(buffer);
    }

    static public SetOnOffCommand createSetOnOff(Gateway gw, byte flag, byte on) {
        FrameBuilder fb = ViewHelpers.newPacketWith((byte) 1);
        ViewHelpers.appendAuth(gw, fb, (byte) 32);

        ViewHelpers.appendOrder(fb, new byte[]{0, 2}, gw);
        fb.buffer.add(flag);
        return new SetOnOffCommand(ViewHelpers.addByteAndGet(on, fb.buffer, fb),
                gw.getIp(), gw.getLocalPort(), gw);
    }
}
