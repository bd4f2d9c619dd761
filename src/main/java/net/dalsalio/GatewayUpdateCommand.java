/*
 * Builds a compressed update frame for the gateway's first server IP and server port, finished by
 * finishWithChecksum. The layout is byte 16, hash, account, password, command byte 81, a two-byte
 * length and the order byte. Then come block, operator, block2, operator2 and block3. resultCode
 * is set to the same order byte.
 */
package net.dalsalio;

import l.a.b.frame.DeviceFrame;
import l.a.b.frame.FrameBuilder;
import app.gateway.Gateway;
import app.util.ByteUtils;

public class GatewayUpdateCommand extends DeviceFrame
{
    public GatewayUpdateCommand(byte[] payload, String toAddress, int portNo) {
        super(payload, toAddress, portNo);
        parseFields(payload);
    }

    public static GatewayUpdateCommand createUpdate(Gateway gateway, byte[] hash,byte[] block,byte operator,byte[] block2,byte operator2,byte[] block3) {
        // The order is read once, so the frame and resultCode carry the same byte.
        byte order = gateway.getOrder();
        FrameBuilder builder = new FrameBuilder();
        builder.append((byte) 16);
        builder.appendBytes(hash);
        builder.appendBytes(gateway.getGatewayAccount());
        builder.appendBytes(gateway.getGatewayPassword());
        builder.append((byte) 81);
        int byte_len = 0;
        byte_len += block.length;
        // This 1 and the one two lines below count operator and operator2, so blocks of 2, 3 and 4
        // bytes give 11, written 0x00 0x0B.
        byte_len += 1;
        byte_len += block2.length;
        byte_len += 1;
        byte_len += block3.length;
        builder.appendBytes(ByteUtils.shortToBytesBigEndian(byte_len));
        builder.append(order);
        builder.appendBytes(block);
        builder.buffer.add(operator);
        builder.appendBytes(block2);
        builder.buffer.add(operator2);
        builder.appendBytes(block3);
        GatewayUpdateCommand frame = new GatewayUpdateCommand(builder.finishWithChecksum(), ByteUtils.bytesToString(gateway.getServerIp1()), gateway.getServerPort());
        frame.compressed = true;
        frame.resultCode = order;
        return frame;
    }


}
