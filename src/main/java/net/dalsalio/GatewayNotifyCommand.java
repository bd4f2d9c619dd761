/*
 * Builds a compressed notify frame for the gateway's first server IP and server port, finished by
 * finishWithChecksum. The layout is byte 16, the hash block, account, password, command byte 85, a
 * two-byte length and the order byte. Then come block, the operator byte, block2 and block3.
 * resultCode is set to the same order byte.
 */
package net.dalsalio;

import l.a.b.frame.DeviceFrame;
import l.a.b.frame.FrameBuilder;
import app.gateway.Gateway;
import app.util.ByteUtils;

public class GatewayNotifyCommand extends DeviceFrame
{
    public GatewayNotifyCommand(byte[] payload, String toAddress, int portNo) {
        super(payload, toAddress, portNo);
        parseFields(payload);
    }

    public static GatewayNotifyCommand createNotify(Gateway gateway, byte[] hashBlock,byte[] block,byte operator,byte[] block2,byte[] block3) {
        // The order is read once, so the frame and resultCode carry the same byte.
        byte order = gateway.getOrder();
        FrameBuilder builder = new FrameBuilder();
        builder.append((byte) 16);
        builder.appendBytes(hashBlock);
        builder.appendBytes(gateway.getGatewayAccount());
        builder.appendBytes(gateway.getGatewayPassword());
        builder.append((byte) 85);
        int size = 0;
        size+=block.length;
        // This 1 counts the operator byte, so blocks of 4, 8 and 2 bytes give 15, written 0x00
        // 0x0F.
        size+=1;
        size+=block2.length;
        size+=block3.length;
        builder.appendBytes(ByteUtils.shortToBytesBigEndian(size));
        builder.append(order);
        builder.appendBytes(block);
        builder.buffer.add(operator);
        builder.appendBytes(block2);
        builder.appendBytes(block3);
        GatewayNotifyCommand frame = new GatewayNotifyCommand(builder.finishWithChecksum(), ByteUtils.bytesToString(gateway.getServerIp1()), gateway.getServerPort());
        frame.compressed = true;
        frame.resultCode = order;
        return frame;
    }

}
