package dali.command;

import l.a.b.frame.FrameBuilder;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import smart.shared.util.helpers.FrameHelpers;

public class SetOnOffCommand extends GatewayFrame {
    public SetOnOffCommand(byte[] buffer, String ip, int port, Gateway gw) {
        super(buffer, ip, port, gw);
        parseFields(buffer);
    }

    static public SetOnOffCommand createSetOnOff(Gateway gw, byte flag, byte on) {
        FrameBuilder fb = FrameHelpers.newPacketWith((byte) 1);
        FrameHelpers.appendAuth(gw, fb, (byte) 32);

        FrameHelpers.appendOrder(fb, new byte[]{0, 2}, gw);
        fb.buffer.add(flag);
        return new SetOnOffCommand(FrameHelpers.addByteAndGet(on, fb.buffer, fb),
                gw.getIp(), gw.getLocalPort(), gw);
    }
}
