/*
 * Builds a group membership frame for command 0xD0, starting with 0x04. It sends a group mask, the
 * two fixed bytes 0x00 and 0x64, a group bitmap, a broadcast flag and padding. orderExtend is
 * passed to appendOrderWithTail instead of being appended here.
 */
package dali.setup;

import l.a.b.frame.FrameBuilder;
import app.util.ByteUtils;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

@SuppressWarnings("unused")
public class SetGroupMembership extends GatewayFrame {

    public SetGroupMembership(byte[] rawData, String sourceAddress, int sourcePort, Gateway gateway) {
        super(rawData, sourceAddress, sourcePort, gateway);
        parseFields(rawData);
    }

    public static SetGroupMembership buildSetGroupMembership(
            Gateway gateway,
            byte[] orderExtend,
            byte groupMask,
            byte[] groupBitmap,
            byte[] broadcastFlag,
            byte[] padding) {

        int payloadLength = 0;

        FrameBuilder builder = ViewHelpers.newPacketWith((byte) 0x04);
        ViewHelpers.appendAuth(gateway, builder, (byte) 0xD0);
        // The three +1 terms count groupMask and the fixed 0x00 and 0x64 bytes; e.g. orderExtend
        // 1, bitmap 2, flag 1 and padding 1 give 4 + 4 = 8.
        payloadLength += orderExtend.length + 1 + 1 + 1;
        payloadLength += groupBitmap.length + broadcastFlag.length + padding.length;
        ViewHelpers.appendOrderWithTail(builder, ByteUtils.shortToBytesBigEndian(payloadLength), gateway, orderExtend);
        builder.buffer.add(groupMask);
        // These two constant bytes are counted in the length above, so dropping either one means
        // changing that sum.
        builder.append((byte) 0x00);
        builder.append((byte) 0x64);
        builder.appendBytes(groupBitmap);
        builder.appendBytes(broadcastFlag);
        builder.appendBytes(padding);

        return new SetGroupMembership(builder.finishWithChecksum(), gateway.getIp(), gateway.getLocalPort(), gateway);
    }
}
