/*
 * Builds a frame that carries an index byte, a gateway address, an option byte and a list of
 * device entries, after ViewHelpers.appendAuth with byte 26. The payload length is summed first
 * because appendOrder writes it ahead of the payload. The finished bytes are addressed to the
 * gateway's local IP and port.
 */
package dali.command;

import java.util.List;
import app.util.ByteUtils;
import l.a.b.frame.FrameBuilder;
import l.a.b.frame.GatewayFrame;
import net.galvevex.DeviceInfo;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

public class BindDevicesCommand extends GatewayFrame {
    public BindDevicesCommand(byte[] buffer, String ip, int port, Gateway gw) {
        super(buffer, ip, port, gw);
        parseFields(buffer);
    }

    public static BindDevicesCommand createBindDevices(Gateway gw, byte index, byte[] gwAddr, byte option, List<DeviceInfo> info) {
        FrameBuilder fb = ViewHelpers.newPacketWith((byte) 1);
        ViewHelpers.appendAuth(gw, fb, (byte) 26);

        // Index and option count one byte each. With a 2-byte gwAddr the fixed part is 4.
        int field = 0
                + gwAddr.length
                + 1
                + 1;
        // Each device adds its value and extra lengths plus two more bytes, and this must stay in
        // step with what appendDetails writes per entry. For example, one device with a 2-byte
        // value and a 1-byte extra adds 5, so the total is 9.
        for (DeviceInfo obj : info) {
            field += 0
                    + obj.value.length
                    + 1
                    + 1
                    + obj.extra.length;
        }

        ViewHelpers.appendOrder(fb, ByteUtils.shortToBytesBigEndian(field), gw);
        fb.buffer.add(index);
        fb.appendBytes(gwAddr);
        fb.buffer.add(option);
        fb.appendDetails(info);
        return new BindDevicesCommand(fb.finishWithChecksum(),
                gw.getIp(), gw.getLocalPort(), gw);
    }
}
