package dali.command;

import java.util.List;
import l.a.b.frame.FrameBuilder;
import l.a.b.frame.GatewayFrame;
import smart.home.app.frame.records.BindingEntry;
import app.gateway.Gateway;
import smart.shared.util.helpers.FrameHelpers;

public class BindDevicesCommand extends GatewayFrame {
    public BindDevicesCommand(byte[] buffer, String ip, int port, Gateway gw) {
        super(buffer, ip, port, gw);
        parseFields(buffer);
    }

    public static BindDevicesCommand createBindDevices(Gateway gw, byte index, byte[] gwAddr, byte option, List<BindingEntry> info) {
        FrameBuilder fb = FrameHelpers.newPacketWith((byte) 1);
        FrameHelpers.appendAuth(gw, fb, (byte) 26);

        int field = 0
                + gwAddr.length
                + 1
                + 1;
        for (BindingEntry obj : info) {
            field += 0
                    + obj.value.length
                    + 1
                    + 1
                    + obj.extra.length;
        }

        FrameHelpers.appendOrder(fb, new byte[0], gw);
        fb.buffer.add(index);
        fb.appendBytes(gwAddr);
        fb.buffer.add(option);
        fb.appendDetails(info);
        return new BindDevicesCommand(fb.finishWithChecksum(),
                gw.getIp(), gw.getLocalPort(), gw);
    }
}
