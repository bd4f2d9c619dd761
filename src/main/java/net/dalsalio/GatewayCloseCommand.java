/*
 * Builds a compressed close frame for the gateway's first server IP and server port, finished by
 * finishWithChecksum. The layout is byte 16, the hash, account, password, command byte 73, a zero
 * length and the order byte.
 */
package net.dalsalio;

import l.a.b.frame.DeviceFrame;
import l.a.b.frame.FrameBuilder;
import app.gateway.Gateway;
import app.util.ByteUtils;

public class GatewayCloseCommand extends DeviceFrame
{
    public GatewayCloseCommand(byte[] payload, String toAddress, int portNo) {
        super(payload, toAddress, portNo);
        parseFields(payload);
    }

    public static GatewayCloseCommand createClose(Gateway gateway, byte[] hash) {
        // The order is read once, so the byte written into the frame and resultCode hold the same
        // value.
        byte order_A = gateway.getOrder();
        FrameBuilder builder = new FrameBuilder();
        builder.append((byte) 16);
        builder.appendBytes(hash);
        builder.appendBytes(gateway.getGatewayAccount());
        builder.appendBytes(gateway.getGatewayPassword());
        builder.append((byte) 73);
        // The length stays zero because nothing follows the order byte.
        builder.appendBytes(new byte[]{0, 0});
        builder.append(order_A);
        GatewayCloseCommand frame = new GatewayCloseCommand(builder.finishWithChecksum(), ByteUtils.bytesToString(gateway.getServerIp1()), gateway.getServerPort());
        frame.resultCode = order_A;
        frame.compressed = true;
        return frame;
    }

}
