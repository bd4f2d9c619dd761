/*
 * Builds a frame with two payload bytes, timePoint then timeSpan, after the account, password and
 * byte 43 appended directly rather than through appendAuth. addByteAndGet adds timeSpan and
 * returns the frame sent to the gateway's local IP and port.
 */
package dali.command;

import l.a.b.frame.FrameBuilder;
import app.util.ByteUtils;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

public class SetTimeCommand extends GatewayFrame {
    public SetTimeCommand(byte[] buffer, String ip, int port, Gateway gw) {
        super(buffer, ip, port, gw);
        parseFields(buffer);
    }

    static public SetTimeCommand createSetTime(Gateway gw, byte timePoint, byte timeSpan) {
        FrameBuilder fb = ViewHelpers.newPacketWith((byte) 1);
        fb.appendBytes(gw.getGatewayAccount());
        fb.appendBytes(gw.getGatewayPassword());
        fb.append((byte) 43);

        // One byte each for timePoint and timeSpan.
        int size = 0
                + 1
                + 1;
        ViewHelpers.appendOrder(fb, ByteUtils.shortToBytesBigEndian(size), gw);
        fb.buffer.add(timePoint);
        return new SetTimeCommand(ViewHelpers.addByteAndGet(timeSpan, fb.buffer, fb),
                gw.getIp(), gw.getLocalPort(), gw);
    }
}
