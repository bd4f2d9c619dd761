/*
 * Builds authentication frames for a gateway and keeps a session key, session id and subtype
 * number beside the parsed fields. buildLogin and buildLogout both go through buildFrame and then
 * overwrite those three fields on the finished frame, because the constructor resets them to
 * defaults before parsing. buildRaw takes a separate path through ViewHelpers.appendAuth. Every
 * factory ends with finishWithChecksum, so the last byte is the sum that Frame.verifyChecksum
 * checks.
 */
package dali.setup;

import l.a.b.frame.FrameBuilder;
import app.util.ByteUtils;
import l.a.b.frame.GatewayFrame;
import net.prinorix.ProtocolCodes;
import app.gateway.Gateway;
import app.util.EmptyBuffers;
import app.ui.ViewHelpers;

public class AuthFrame extends GatewayFrame
{
    public int subtype;
    public byte[] sessionKey;
    public byte sessionId;

    public AuthFrame(final byte[] array, final String ip, final int port, final Gateway gateway) {
        super(array, ip, port, gateway);
        // These defaults stay for frames built straight from bytes; only the factories below set
        // real values afterwards.
        this.subtype = 0;
        this.sessionKey = EmptyBuffers.BUFFER_2;
        this.sessionId = 0;
        this.parseFields(array);
    }

    public static AuthFrame buildRaw(final Gateway gateway, final byte[] payload) {
        final FrameBuilder newPacket = ViewHelpers.newPacketWith((byte)4);
        ViewHelpers.appendAuth(gateway, newPacket, (byte)8);
        // The two-byte big-endian length is the payload size plus 2, so a 10-byte payload writes
        // 0x00 0x0C; it must fit in two bytes.
        final int length = payload.length + 2;
        newPacket.appendBytes(ByteUtils.shortToBytesBigEndian(length));
        newPacket.append(gateway.getOrder());
        newPacket.appendBytes(new byte[0]);
        newPacket.appendBytes(payload);
        return new AuthFrame(newPacket.finishWithChecksum(), gateway.getIp(), gateway.getLocalPort(), gateway);
    }

    /**
     * value needs at least two bytes or the swap below throws ArrayIndexOutOfBoundsException; a
     * true flag sends mode 0 and a false flag mode 1, in the arg3 slot.
     */
    public static AuthFrame buildLogin(final Gateway gateway, final byte[] sessionKey, final byte sessionId, final byte[] value, final boolean flag) {
        final byte[] nakCode = ProtocolCodes.NAK_CODE;
        final byte function = 3;
        final byte one = 1;
        final byte zero = 0;
        byte mode;
        if (!flag) {
            mode = 1;
        }
        else {
            mode = 0;
        }
        // The two value bytes are sent in swapped order.
        final AuthFrame frame = buildFrame(gateway, sessionKey, sessionId, nakCode, function, one, zero, mode, zero, new byte[] { 2 }, new byte[] { value[1], value[0] });
        frame.sessionKey = sessionKey;
        frame.sessionId = sessionId;
        frame.subtype = 5;
        return frame;
    }

    public static AuthFrame buildFrame(final Gateway gateway, final byte[] sessionKey, final byte sessionId, final byte[] code, final byte function, final byte arg1, final byte arg2, final byte arg3, final byte arg4, final byte[] header, final byte[] data) {
        final FrameBuilder newPacket = ViewHelpers.newPacketWith((byte)4);
        newPacket.appendBytes(gateway.getGatewayAccount());
        newPacket.appendBytes(gateway.getGatewayPassword());
        // Link type 1 marks a local gateway and 4 a remote one; the same test later picks the
        // server port or the local port.
        byte linkType;
        if (!gateway.isRemote()) {
            linkType = 1;
        }
        else {
            linkType = 4;
        }
        newPacket.append(linkType);
        // The length counts the key, the session id byte, the code, the function and four arg
        // bytes, the header and the data; with a two-byte key and code a login frame counts
        // 2+1+2+5+1+2 = 13.
        final int length = sessionKey.length + 0 + 1 + code.length + 1 + 1 + 1 + 1 + 1 + header.length + data.length;
        ViewHelpers.appendOrderWithTail(newPacket, ByteUtils.shortToBytesBigEndian(length), gateway, sessionKey);
        newPacket.append(sessionId);
        newPacket.appendBytes(code);
        newPacket.append(function);
        newPacket.append(arg1);
        newPacket.append(arg2);
        newPacket.append(arg3);
        newPacket.append(arg4);
        newPacket.appendBytes(header);
        newPacket.appendBytes(data);
        return new AuthFrame(newPacket.finishWithChecksum(), gateway.getIp(), gateway.isRemote() ? gateway.getServerPort() : gateway.getLocalPort(), gateway);
    }

    /**
     * Logout sends ERROR_CODE with function 3, args 1,0,1,0 and header 9, and passes the caller's
     * data through unchanged.
     */
    public static AuthFrame buildLogout(final Gateway gateway, final byte[] sessionKey, final byte sessionId, final byte[] data) {
        final AuthFrame frame = buildFrame(gateway, sessionKey, sessionId, ProtocolCodes.ERROR_CODE, (byte)3, (byte)1, (byte)0, (byte)1, (byte)0, new byte[] { 9 }, data);
        frame.sessionKey = sessionKey;
        frame.sessionId = sessionId;
        frame.subtype = 3;
        return frame;
    }
}
