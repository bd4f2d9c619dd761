/*
 * Builds a frame that forwards a caller-supplied parameter array after ViewHelpers.appendAuth with
 * byte 121, preceded by its two-byte length and the gateway order value, addressed to the
 * gateway's local IP and port.
 */
package dali.command;

import l.a.b.frame.FrameBuilder;
import app.util.ByteUtils;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

public class SetConfigCommand extends GatewayFrame {
    public SetConfigCommand(byte[] buffer, String ip, int port, Gateway gw) {
        super(buffer, ip, port, gw);
        parseFields(buffer);
    }

    static public SetConfigCommand createSetConfig(Gateway gw, byte[] param) {
        FrameBuilder fb = ViewHelpers.newPacketWith((byte) 1);
        ViewHelpers.appendAuth(gw, fb, (byte) 121);

        // The length is just param.length, so an empty array yields a zero-length payload.
        int size = 0
                + param.length;
        byte[] temp = ByteUtils.shortToBytesBigEndian(size);
        fb.appendBytes(temp);
        fb.append(gw.getOrder());
        fb.appendBytes(param);
        return new SetConfigCommand(fb.finishWithChecksum(),
                gw.getIp(), gw.getLocalPort(), gw);
    }


}
