/*
 * Builds a frame whose command byte comes from a CommandKind constant, followed by a free payload.
 * Account, password, command, length and order are written by hand. The chosen kind and the
 * payload's second byte are then recorded on the returned frame.
 */
package dali.command;

import l.a.b.frame.FrameBuilder;
import app.util.ByteUtils;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

@SuppressWarnings("unused")
public class TypedCommand extends GatewayFrame {

    public TypedCommand(byte[] rawData, String sourceAddress, int sourcePort, Gateway gateway) {
        super(rawData, sourceAddress, sourcePort, gateway);
        parseFields(rawData);
    }

    /**
     * Only buildTypedCommand sets this, after construction; frames made straight through the
     * constructor leave it null.
     */
    public CommandKind commandType;
    /**
     * Stays 0 unless the payload given to buildTypedCommand had at least two bytes.
     */
    public byte extraParam;

    public enum CommandKind {
        STOP_SPECIAL_MODE((byte) 0x86),
        INIT_ALL_DALI_DEVICE((byte) 0x81),
        INIT_ASSIGN_ADDRESS_DALI_DEVICE((byte) 0x83),
        INIT_NO_ADDRESS_DALI_DEVICE((byte) 0x82),
        DALI_SETTING_PARAMS((byte) 0x99),
        DALI_TEST_COMMAND((byte) 0x89);

        public byte command;
        CommandKind(byte c) { this.command = c; }
        public byte getCommand() { return command; }
    }

    public static TypedCommand buildTypedCommand(Gateway gateway, CommandKind type, byte[] extraPayload) {
        FrameBuilder builder = ViewHelpers.newPacketWith((byte) 0x01);
        builder.appendBytes(gateway.getGatewayAccount());
        builder.appendBytes(gateway.getGatewayPassword());
        builder.append(type.getCommand());
        // The length counts only extraPayload and leaves out the order value written after it.
        int payloadLength = 0 + extraPayload.length;
        builder.appendBytes(ByteUtils.shortToBytesBigEndian(payloadLength));
        builder.append(gateway.getOrder());
        builder.appendBytes(extraPayload);
        TypedCommand frame = new TypedCommand(builder.finishWithChecksum(), gateway.getIp(), gateway.getLocalPort(), gateway);
        frame.commandType = type;
        // This check guards extraPayload[1]: a payload of {0x05, 0x0A} sets extraParam to 0x0A,
        // while a one-byte or empty payload leaves it at 0.
        if (extraPayload.length > 1) {
            frame.extraParam = extraPayload[1];
        }
        return frame;
    }
}
