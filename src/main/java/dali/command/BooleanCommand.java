/*
 * Builds an outgoing command frame that carries a flag byte and then five caller-supplied byte
 * blocks, addressed to the given gateway under command 0xD2. The constructor parses whatever bytes
 * it gets, so the builder's finished bytes come back as a parsed frame.
 */
package dali.command;

import l.a.b.frame.FrameBuilder;
import app.util.ByteUtils;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

@SuppressWarnings("unused")
public class BooleanCommand extends GatewayFrame {

    public BooleanCommand(byte[] rawData, String sourceAddress, int sourcePort, Gateway gateway) {
        super(rawData, sourceAddress, sourcePort, gateway);
        parseFields(rawData);
    }

    public static BooleanCommand buildBooleanCommand(Gateway gateway, boolean flag, byte[] firstBlock, byte[] secondBlock, byte[] thirdBlock, byte[] fourthBlock, byte[] fifthBlock) {
        int payloadLength = 0;

        FrameBuilder builder = ViewHelpers.newPacketWith((byte) 0x01);
        ViewHelpers.appendAuth(gateway, builder, (byte) 0xD2);
        // The +1 counts the flag byte written before firstBlock; e.g. blocks of 2, 1, 1, 1 and 1
        // bytes give a length of 3 + 4 = 7.
        payloadLength += firstBlock.length + 1;
        payloadLength += secondBlock.length + thirdBlock.length + fourthBlock.length + fifthBlock.length;
        ViewHelpers.appendOrder(builder, ByteUtils.shortToBytesBigEndian(payloadLength), gateway);
        // True goes out as 0x01 and false as 0x00, in the one slot counted above.
        builder.buffer.add(flag ? (byte) 0x01 : (byte) 0x00);
        builder.appendBytes(firstBlock);
        builder.appendBytes(secondBlock);
        builder.appendBytes(thirdBlock);
        builder.appendBytes(fourthBlock);
        builder.appendBytes(fifthBlock);

        return new BooleanCommand(builder.finishWithChecksum(), gateway.getIp(), gateway.getLocalPort(), gateway);
    }
}
