/*
 * Builds a command frame for 0x1F. It carries a header of extension byte, command bytes, address
 * mask, priority and entry count, followed by a list of SessionInfo entries. The whole body length
 * is summed first, including every entry, and then the header and entries are appended in that
 * same order.
 */
package dali.command;

import l.a.b.frame.FrameBuilder;
import app.util.ByteUtils;
import l.a.b.frame.GatewayFrame;
import net.galvevex.SessionInfo;
import app.gateway.Gateway;
import app.ui.ViewHelpers;
import java.util.List;

@SuppressWarnings("unused")
public class MultiEntryCommand extends GatewayFrame {

    public MultiEntryCommand(byte[] rawData, String sourceAddress, int sourcePort, Gateway gateway) {
        super(rawData, sourceAddress, sourcePort, gateway);
        parseFields(rawData);
    }

    public static MultiEntryCommand buildMultiEntryCommand(
            Gateway gateway,
            byte orderExtend,
            byte[] command,
            byte[] addressMask,
            byte priority,
            byte entryCount,
            List<SessionInfo> entries) {

        int payloadLength = 0;

        FrameBuilder builder = ViewHelpers.newPacketWith((byte) 0x01);
        ViewHelpers.appendAuth(gateway, builder, (byte) 0x1F);
        // The +1 counts orderExtend, which is written before command.
        payloadLength += command.length + 1;
        // The two +1 terms count priority and entryCount.
        payloadLength += addressMask.length + 1 + 1;
        // Each entry adds its data bytes plus one more byte; e.g. entries of 3 and 5 bytes add 4 +
        // 6 = 10. That extra byte is not written in this method, so what appendEntries writes must
        // match this sum.
        for (SessionInfo info : entries) {
            payloadLength += info.data.length;
            payloadLength += 1;
        }
        ViewHelpers.appendOrder(builder, ByteUtils.shortToBytesBigEndian(payloadLength), gateway);
        builder.buffer.add(orderExtend);
        builder.appendBytes(command);
        builder.appendBytes(addressMask);
        builder.buffer.add(priority);
        builder.buffer.add(entryCount);
        builder.appendEntries(entries);

        return new MultiEntryCommand(builder.finishWithChecksum(), gateway.getIp(), gateway.getLocalPort(), gateway);
    }
}
