/*
 * Builds control frames: account, password and link type, then a length-prefixed body of address,
 * id, error code, function byte 66, four fixed args, a caller-given count and the data, closed by
 * a checksum. The constructor parses the result through GatewayFrame.parseFields, and a remote
 * gateway is addressed on its server port.
 */
package dali.setup;

import l.a.b.frame.FrameBuilder;
import app.util.ByteUtils;
import l.a.b.frame.GatewayFrame;
import net.prinorix.ProtocolCodes;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

public class ControlFrame extends GatewayFrame
{
    public ControlFrame(final byte[] array, final String ip, final int port, final Gateway gateway) {
        super(array, ip, port, gateway);
        this.parseFields(array);
    }

    public static ControlFrame buildControl(final Gateway gateway, final byte[] address, final byte id, final byte[] data, final byte count) {
        final byte[] errorCode = ProtocolCodes.ERROR_CODE;
        final FrameBuilder newPacket = ViewHelpers.newPacketWith((byte)4);
        newPacket.appendBytes(gateway.getGatewayAccount());
        newPacket.appendBytes(gateway.getGatewayPassword());
        byte linkType;
        if (!gateway.isRemote()) {
            linkType = 1;
        }
        else {
            linkType = 4;
        }
        newPacket.append(linkType);
        // The six 1s are the function, four args and count; a two-byte address with three data
        // bytes gives 2+1+errorCode length+6+3.
        final int length = address.length + 0 + 1 + errorCode.length + 1 + 1 + 1 + 1 + 1 + 1 + data.length;
        ViewHelpers.appendOrderWithTail(newPacket, ByteUtils.shortToBytesBigEndian(length), gateway, address);
        newPacket.append(id);
        newPacket.appendBytes(errorCode);
        newPacket.append((byte)66);
        newPacket.append((byte)1);
        newPacket.append((byte)0);
        newPacket.append((byte)1);
        newPacket.append((byte)0);
        // count is taken from the caller as given and is not compared with data.length.
        newPacket.append(count);
        newPacket.appendBytes(data);
        return new ControlFrame(newPacket.finishWithChecksum(), gateway.getIp(), gateway.isRemote() ? gateway.getServerPort() : gateway.getLocalPort(), gateway);
    }
}
