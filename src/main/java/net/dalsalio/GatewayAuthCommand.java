/*
 * Builds a compressed auth frame for the gateway's first server IP and server port. The packet is
 * byte 16, then the gateway MAC, account and password, command byte 48, a two-byte length and the
 * current order byte. The key block and the hash block follow. The operator byte is handed with
 * the buffer to addByteAndGet, which yields the final payload.
 */
package net.dalsalio;

import l.a.b.frame.DeviceFrame;
import l.a.b.frame.FrameBuilder;
import app.gateway.Gateway;
import app.util.ByteUtils;
import app.ui.ViewHelpers;

public class GatewayAuthCommand extends DeviceFrame
{
    public GatewayAuthCommand(byte[] payload, String toAddress, int portNo) {
        super(payload, toAddress, portNo);
        parseFields(payload);
    }

    public static GatewayAuthCommand createGatewayAuth(Gateway gateway, byte[] keyBlock,byte[] hashBlock,byte operator) {
        FrameBuilder fb = ViewHelpers.newPacketWith((byte) 16);
        {
            fb.appendBytes(gateway.getGatewayMacAddress());
            fb.appendBytes(gateway.getGatewayAccount());
            fb.appendBytes(gateway.getGatewayPassword());
            fb.append((byte) 48);
            // payload length after the order byte, two bytes big-endian
            int byte_len = 0;
            byte_len+=keyBlock.length;
            byte_len+=hashBlock.length;
            // The count is both blocks plus one byte, so a 16-byte key and a 32-byte hash give 49,
            // written as 0x00 0x31. A null block throws NullPointerException here, before any
            // frame exists.
            byte_len+=1;
            fb.appendBytes(ByteUtils.shortToBytesBigEndian(byte_len));
            fb.append(gateway.getOrder());
            fb.appendBytes(keyBlock);
            fb.appendBytes(hashBlock);
        }

        // The server IP is held as bytes on the gateway and turned into a string for the frame's
        // address.
        GatewayAuthCommand frame = new GatewayAuthCommand(ViewHelpers.addByteAndGet(operator, fb.buffer, fb), ByteUtils.bytesToString(gateway.getServerIp1()), gateway.getServerPort());
        frame.compressed = true;
        return frame;
    }




}
