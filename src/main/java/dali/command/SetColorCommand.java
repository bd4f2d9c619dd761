/*
 * Builds a frame with the single bytes modelId, timerId, bri, cie and cct followed by an index
 * array, after ViewHelpers.appendAuth with byte 113, addressed to the gateway's local IP and port.
 */
package dali.command;

import l.a.b.frame.FrameBuilder;
import app.util.ByteUtils;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

public class SetColorCommand extends GatewayFrame {
    public SetColorCommand(byte[] buffer, String ip, int port, Gateway gw) {
        super(buffer, ip, port, gw);
        parseFields(buffer);
    }

    static public SetColorCommand createSetColor(Gateway gw, byte modelId, byte timerId, byte bri, byte cie, byte cct, byte[] index) {
        FrameBuilder fb = ViewHelpers.newPacketWith((byte) 1);
        ViewHelpers.appendAuth(gw, fb, (byte) 113);

        // Five single bytes plus the index array, so a 4-byte index gives a length of 9.
        // appendOrder writes this length before the payload.
        int size = 0
                + 1
                + 1
                + 1
                + 1
                + 1
                + index.length;
        ViewHelpers.appendOrder(fb, ByteUtils.shortToBytesBigEndian(size), gw);
        fb.buffer.add(modelId);
        fb.buffer.add(timerId);
        fb.buffer.add(bri);
        fb.buffer.add(cie);
        fb.buffer.add(cct);
        fb.appendBytes(index);
        return new SetColorCommand(fb.finishWithChecksum(),
                gw.getIp(), gw.getLocalPort(), gw);
    }
}
