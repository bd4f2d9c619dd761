/*
 * Builds two kinds of frame that both use ViewHelpers.appendAuth with byte 16. One sets a name
 * under a category ID with an auto flag. The other sends a device description followed by a list
 * of ExtendedInfo entries. Each factory computes the payload length first, writes it with the
 * order value through appendOrder, then appends the payload in the order it was counted.
 */
package dali.command;

import java.util.ArrayList;
import java.util.List;
import l.a.b.frame.FrameBuilder;
import l.a.b.frame.GatewayFrame;
import net.galvevex.ExtendedInfo;
import app.gateway.Gateway;
import app.util.ByteUtils;
import app.ui.ViewHelpers;

public class SetNameCommand extends GatewayFrame {
    public SetNameCommand(byte[] buffer, String ip, int port, Gateway gw) {
        super(buffer, ip, port, gw);
        parseFields(buffer);
    }

    public static SetNameCommand createSetName(Gateway gw, byte cateId, String name, boolean auto) {

        // The name is converted with a size argument of 24, and the length below uses the returned
        // array's actual length rather than the constant.
        byte[] name_ascii = ByteUtils.stringToBytes(name, 24);

        byte _auto = 0;
        if (auto) _auto = 1;

        FrameBuilder fb = ViewHelpers.newPacketWith((byte) 1);
        ViewHelpers.appendAuth(gw, fb, (byte) 16);

        // This counts cateId, the name bytes and the auto byte, so a 24-byte name array gives 26.
        int size = 0
                + 1
                + name_ascii.length
                + 1;

        ViewHelpers.appendOrder(fb, ByteUtils.shortToBytesBigEndian(size), gw);
        fb.buffer.add(cateId);
        fb.appendBytes(name_ascii);
        return new SetNameCommand(ViewHelpers.addByteAndGet(_auto, fb.buffer, fb),
                gw.getIp(), gw.getLocalPort(), gw);
    }


    /**
     * Eleven single bytes plus gwAddr form the fixed part. Each ExtendedInfo entry is then
     * flattened into one array and appended.
     */
    public static SetNameCommand createSetDeviceList(Gateway gw, byte dst, byte[] gwAddr, byte endPoint, byte profileID1, byte profileID2, byte devId1, byte devId2, byte factoryId1, byte factoryId2, byte devStatFlag, byte devStat, byte remain, List<ExtendedInfo> data) {
        FrameBuilder fb = ViewHelpers.newPacketWith((byte) 1);
        ViewHelpers.appendAuth(gw, fb, (byte) 16);

        // Adds one for each of the eleven single bytes from dst through remain, so a 2-byte gwAddr
        // gives 13 before any entries.
        int it = gwAddr.length + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1 + 1;
        for (ExtendedInfo info : data) {
            // Each entry adds its body, header and footer lengths plus one for its status byte,
            // matching what the flattening loop below writes.
            it = it + info.body.length + info.header.length + info.footer.length + 1;
        }

        ViewHelpers.appendOrder(fb, ByteUtils.shortToBytesBigEndian(it), gw);
        fb.buffer.add(dst);
        fb.appendBytes(gwAddr);
        fb.buffer.add(endPoint);
        fb.buffer.add(profileID1);
        fb.buffer.add(profileID2);
        fb.buffer.add(devId1);
        fb.buffer.add(devId2);
        fb.buffer.add(factoryId1);
        fb.buffer.add(factoryId2);
        fb.buffer.add(devStatFlag);
        fb.buffer.add(devStat);
        fb.buffer.add(remain);
        for (ExtendedInfo info : data) {
            // each entry is sent as body, flag, header, footer
            List<Byte> tmp = new ArrayList<>();
            for (byte b : info.body) {
                tmp.add(b);
            }
            tmp.add(info.status);
            for (byte b : info.header) {
                tmp.add(b);
            }
            for (byte b : info.footer) {
                tmp.add(b);
            }
            // The boxed list is copied into a primitive array because appendBytes takes byte[].
            byte[] tmpArray = new byte[tmp.size()];
            int i = 0;
            for (byte b : tmp) {
                tmpArray[i++] = b;
            }
            fb.appendBytes(tmpArray);
        }
        return new SetNameCommand(fb.finishWithChecksum(),
                gw.getIp(), gw.getLocalPort(), gw);
    }
}
