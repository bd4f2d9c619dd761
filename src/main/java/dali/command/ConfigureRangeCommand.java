/*
 * Builds a frame that carries four range limits as two groups, each a sign flag followed by two
 * magnitudes. The account, password and byte 84 are appended directly rather than through
 * appendAuth. Then come a fixed two-byte length, the gateway order value and the six payload
 * bytes, and the frame goes to the gateway's local IP and port.
 */
package dali.command;

import l.a.b.frame.FrameBuilder;
import l.a.b.frame.GatewayFrame;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

public class ConfigureRangeCommand extends GatewayFrame {

    public ConfigureRangeCommand(byte[] buffer, String ip, int port, Gateway gw) {
        super(buffer, ip, port, gw);
        parseFields(buffer);
    }

    static public ConfigureRangeCommand createConfigureRange(Gateway gw, int maxRSSI, int minRSSI, int maxZigbee, int minZigbee) {

        // maxRSSIsign is 1 only for strictly positive input, so 0 and negatives both give 0. For
        // example, -40 yields flag 0 and magnitude 40.
        boolean maxRSSIsign = ((maxRSSI > 0) ? true : false);
        boolean minRSSIsign = ((maxZigbee > 0) ? true : false);
        FrameBuilder fb = ViewHelpers.newPacketWith((byte) 1);
        fb.appendBytes(gw.getGatewayAccount());
        fb.appendBytes(gw.getGatewayPassword());
        fb.append((byte) 84);

        // only magnitudes are sent; the sign flags are written separately
        maxRSSI = Math.abs(maxRSSI);
        minRSSI = Math.abs(minRSSI);
        maxZigbee = Math.abs(maxZigbee);
        minZigbee = Math.abs(minZigbee);

        // The fixed length {0, 6} matches the six single bytes appended below, so adding or
        // removing a field means changing it.
        byte[] temp = new byte[]{0, 6};
        fb.appendBytes(temp);
        fb.append(gw.getOrder());
        fb.append((byte) (maxRSSIsign ? 1 : 0));
        // Each cast keeps only the low 8 bits, so a magnitude of 300 is sent as 44.
        fb.append((byte) maxRSSI);
        fb.append((byte) minRSSI);
        fb.append((byte) (minRSSIsign ? 1 : 0));
        fb.append((byte) maxZigbee);
        fb.append((byte) minZigbee);

        return new ConfigureRangeCommand(fb.finishWithChecksum(),
                gw.getIp(), gw.getLocalPort(), gw);
    }
}
