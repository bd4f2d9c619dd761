/*
 * Builds a frame carrying a caller-supplied code after ViewHelpers.appendAuth with byte 80, a
 * two-byte length equal to the code's length and the gateway order value. The destination depends
 * on whether the gateway is remote.
 */
package dali.command;

import l.a.b.frame.FrameBuilder;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import app.util.ByteUtils;
import app.ui.ViewHelpers;

public class ConnectCommand extends GatewayFrame {
    public ConnectCommand(byte[] buffer, String ip, int port, Gateway gw) {
        super(buffer, ip, port, gw);
        parseFields(buffer);
    }

    public static ConnectCommand createConnect(Gateway gw, byte[] code) {
        FrameBuilder fb = ViewHelpers.newPacketWith((byte) 1);
        ViewHelpers.appendAuth(gw, fb, (byte) 80);

        int size = 0
                + code.length;
        byte[] temp = ByteUtils.shortToBytesBigEndian(size);

        fb.appendBytes(temp);
        fb.append(gw.getOrder());
        fb.appendBytes(code);
        // Remote gateways are reached through the server IP, held as bytes and converted to a
        // string, and the server port. Otherwise the local IP and port are used.
        if (gw.isRemote()) {
            return new ConnectCommand(fb.finishWithChecksum(),
                    ByteUtils.bytesToString(gw.getServerIp1()), gw.getServerPort(), gw);
        } else {
            return new ConnectCommand(fb.finishWithChecksum(),
                    gw.getIp(), gw.getLocalPort(), gw);
        }
    }


}
