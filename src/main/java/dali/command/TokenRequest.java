/*
 * Builds a token frame for the gateway's IP and local port without appendAuth, in this order:
 * leading byte 1, saveToken, oldToken, marker byte 49, order code {0, 2}, tokenMode, then the
 * operator byte through addByteAndGet.
 */
package dali.command;

import l.a.b.frame.FrameBuilder;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

public class TokenRequest extends GatewayFrame
{

    public TokenRequest(byte[] payload, String toAddress, int portNo, Gateway gateway) {
        super(payload, toAddress, portNo, gateway);
        parseFields(payload);
    }

    public static TokenRequest createToken(Gateway gateway, byte[] saveToken,byte[] oldToken, byte tokenMode, byte operator) {
        FrameBuilder builder = new FrameBuilder();
        builder.append((byte) 1);
        // saveToken is written before oldToken, so swapping the two arguments swaps their places
        // in the frame.
        builder.appendBytes(saveToken);
        builder.appendBytes(oldToken);
        builder.append((byte) 49);
        ViewHelpers.appendOrder(builder, new byte[]{0, 2}, gateway);
        builder.buffer.add(tokenMode);
        return new TokenRequest(ViewHelpers.addByteAndGet(operator, builder.buffer, builder), gateway.getIp(), gateway.getLocalPort(), gateway);
    }


 }
