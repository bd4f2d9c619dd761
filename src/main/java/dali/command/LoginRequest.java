/*
 * Builds login frames addressed to the gateway's own IP and local port. Both factories start a
 * packet with leading byte 1. They add the gateway's auth block with byte 27 and a two-byte order
 * code. They then pass the operator byte and the buffer to addByteAndGet, whose result becomes the
 * frame payload.
 */
package dali.command;

import l.a.b.frame.FrameBuilder;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

public class LoginRequest extends GatewayFrame
{

    public LoginRequest(byte[] payload, String toAddress, int portNo, Gateway gateway) {
        super(payload, toAddress, portNo, gateway);
        parseFields(payload);
    }

    // Sent to the gateway's local address and port
    public static LoginRequest createLogin(Gateway gateway, byte operator) {
        FrameBuilder builder = ViewHelpers.newPacketWith((byte) 1);
        ViewHelpers.appendAuth(gateway, builder, (byte) 27);
        ViewHelpers.appendOrder(builder, new byte[]{0, 1}, gateway);
        return new LoginRequest(ViewHelpers.addByteAndGet(operator, builder.buffer, builder), gateway.getIp(), gateway.getLocalPort(), gateway);
    }

    /**
     * Same steps as createLogin, except the order code is {0, 2} and keyId is written between the
     * order code and the operator byte.
     */
    public static LoginRequest createLoginWithKey(Gateway gateway, byte keyId,byte operator) {
        FrameBuilder builder = ViewHelpers.newPacketWith((byte) 1);
        ViewHelpers.appendAuth(gateway, builder, (byte) 27);
        ViewHelpers.appendOrder(builder, new byte[]{0, 2}, gateway);
        builder.buffer.add(keyId);
        return new LoginRequest(ViewHelpers.addByteAndGet(operator, builder.buffer, builder), gateway.getIp(), gateway.getLocalPort(), gateway);
    }


 }
