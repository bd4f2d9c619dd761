/*
 * Wraps a payload and target as a device frame and runs parseFields; payload2 is a second Frame
 * slot that the constructor leaves null.
 */
package net.dalsalio;

import l.a.b.frame.DeviceFrame;
import l.a.b.frame.Frame;

public class GatewayStatusCommand extends DeviceFrame
{
    public Frame payload2 = null;

    public GatewayStatusCommand(byte[] payload, String toAddress, int portNo) {
        super(payload, toAddress, portNo);
        parseFields(payload);
    }

}
