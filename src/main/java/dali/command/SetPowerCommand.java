package dali.command;

import l.a.b.frame.FrameBuilder;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import smart.shared.util.helpers.FrameHelpers;

public class SetPowerCommand extends GatewayFrame {
    public SetPowerCommand(byte[] buffer, String ip, int port, Gateway gw) {
        super(buffer, ip, port, gw);
        parseFields(buffer);
    }

    static public SetPowerCommand createSetPower(Gateway gw, byte power) {
        FrameBuilder fb = FrameHelpers.newPacketWith((byte) 1);
        FrameHelpers.appendAuth(gw, fb, (byte) 38);

        FrameHelpers.appendOrder(fb, new byte[]{0, 1}, gw);
        return new SetPowerCommand(FrameHelpers.addByteAndGet(power, fb.buffer, fb),
                gw.getIp(), gw.getLocalPort(), gw);
    }
}
