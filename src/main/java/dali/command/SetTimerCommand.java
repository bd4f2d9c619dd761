/*
 * Builds a frame that configures a timer, after ViewHelpers.appendAuth with byte -110 and a length
 * written by appendOrder. The payload is timerId, flags, a zero byte, then the lum, daily and
 * params arrays.
 */
package dali.command;

import l.a.b.frame.FrameBuilder;
import app.util.ByteUtils;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

public class SetTimerCommand extends GatewayFrame {
    public SetTimerCommand(byte[] buffer, String ip, int port, Gateway gw) {
        super(buffer, ip, port, gw);
        parseFields(buffer);
    }

    public static SetTimerCommand createSetTimer(Gateway gw, byte timerId, byte flags, byte[] lum, byte[] daily, byte[] params) {
        FrameBuilder fb = ViewHelpers.newPacketWith((byte) 1);
        ViewHelpers.appendAuth(gw, fb, (byte) -110);

        // The 3 counts timerId, flags and the zero byte. For example, a 2-byte lum, a 7-byte daily
        // and a 1-byte params give 13.
        int size = 0
                + +3
                + lum.length
                + daily.length
                + params.length;
        ViewHelpers.appendOrder(fb, ByteUtils.shortToBytesBigEndian(size), gw);
        fb.buffer.add(timerId);
        fb.buffer.add(flags);
        // This zero byte is part of the fixed 3 counted above, so removing it means lowering that
        // count.
        fb.append((byte) 0);
        fb.appendBytes(lum);
        fb.appendBytes(daily);
        fb.appendBytes(params);
        return new SetTimerCommand(fb.finishWithChecksum(),
                gw.getIp(), gw.getLocalPort(), gw);
    }
}
