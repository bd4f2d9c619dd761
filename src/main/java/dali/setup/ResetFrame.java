/*
 * Carries raw gateway frame bytes and fills result code and payload from them through
 * GatewayFrame.parseFields immediately.
 */
package dali.setup;

import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;

public class ResetFrame extends GatewayFrame
{
    public ResetFrame(final byte[] array, final String ip, final int port, final Gateway gateway) {
        super(array, ip, port, gateway);
        this.parseFields(array);
    }
}
