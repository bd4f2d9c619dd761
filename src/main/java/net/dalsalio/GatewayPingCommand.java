/*
 * Wraps a given payload and target address as a device frame and runs parseFields on it.
 */
package net.dalsalio;

import l.a.b.frame.DeviceFrame;

public class GatewayPingCommand extends DeviceFrame
{
    public GatewayPingCommand(byte[] payload, String toAddress, int portNo) {
        super(payload, toAddress, portNo);
        parseFields(payload);
    }
}
