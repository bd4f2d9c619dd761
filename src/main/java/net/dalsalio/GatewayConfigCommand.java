/*
 * Builds a compressed config frame for the gateway's first server IP and server port, finished by
 * finishWithChecksum. The layout is byte 16, MAC, account, password, command byte 50, a two-byte
 * length and the order byte. Then come powerBlock, partnerBlock, the operator byte, tableBlock,
 * turnBlock, runningBlock and nodeBlock.
 */
package net.dalsalio;

import l.a.b.frame.DeviceFrame;
import l.a.b.frame.FrameBuilder;
import app.gateway.Gateway;
import app.util.ByteUtils;
import app.ui.ViewHelpers;

public class GatewayConfigCommand extends DeviceFrame
{
    public GatewayConfigCommand(byte[] payload, String toAddress, int portNo) {
        super(payload, toAddress, portNo);
        parseFields(payload);
    }

    /**
     * The parameter order differs from the frame order: operator is the third argument but is
     * written after partnerBlock, ahead of the four blocks that follow it.
     */
    public static GatewayConfigCommand createConfig(Gateway gateway, byte[] powerBlock,byte[] partnerBlock,byte operator,byte[] tableBlock,byte[] turnBlock,byte[] runningBlock,byte[] nodeBlock) {
        FrameBuilder fb = ViewHelpers.newPacketWith((byte) 16);
        {
            fb.appendBytes(gateway.getGatewayMacAddress());
            fb.appendBytes(gateway.getGatewayAccount());
            fb.appendBytes(gateway.getGatewayPassword());
            fb.append((byte) 50);
            // payload length after the order byte, two bytes big-endian
            int byte_len = 0;
            byte_len+=powerBlock.length;
            byte_len+=partnerBlock.length;
            // This 1 counts the operator byte placed between partnerBlock and tableBlock.
            byte_len+=1;
            byte_len+=tableBlock.length;
            byte_len+=turnBlock.length;
            byte_len+=runningBlock.length;
            byte_len+=nodeBlock.length;
            // With all six blocks 10 bytes long, the length is 61, written 0x00 0x3D. Totals above
            // 65535 cannot fit the two-byte field.
            fb.appendBytes(ByteUtils.shortToBytesBigEndian(byte_len));
            fb.append(gateway.getOrder());
            fb.appendBytes(powerBlock);
            fb.appendBytes(partnerBlock);
            fb.buffer.add(operator);
            fb.appendBytes(tableBlock);
            fb.appendBytes(turnBlock);
            fb.appendBytes(runningBlock);
            fb.appendBytes(nodeBlock);
        }
        GatewayConfigCommand frame = new GatewayConfigCommand(fb.finishWithChecksum(), ByteUtils.bytesToString(gateway.getServerIp1()), gateway.getServerPort());
        frame.compressed = true;
        return frame;
    }




}
