/*
 * Builds a frame that defines a group: an ID, a name, extra info, a status byte and a reserved
 * byte, then one entry per session, after ViewHelpers.appendAuth with byte 42. The length is
 * summed before anything is written because appendOrder places it ahead of the payload.
 */
package dali.command;

import java.util.List;
import app.util.ByteUtils;
import l.a.b.frame.FrameBuilder;
import l.a.b.frame.GatewayFrame;
import net.galvevex.SessionInfo;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

public class SetGroupMembersCommand extends GatewayFrame {
    public SetGroupMembersCommand(byte[] buffer, String ip, int port, Gateway gw) {
        super(buffer, ip, port, gw);
        parseFields(buffer);
    }

    public static SetGroupMembersCommand createSetGroupMembers(Gateway gw, byte groupId, byte[] groupName, byte[] extInfo, byte groupStatus, byte reserved, List<SessionInfo> sessions) {
        FrameBuilder fb = ViewHelpers.newPacketWith((byte) 1);
        ViewHelpers.appendAuth(gw, fb, (byte) 42);

        // Three single bytes, groupId, groupStatus and reserved, plus the two arrays.
        int it = 0
                + groupName.length
                + 1
                + extInfo.length
                + 1
                + 1;

        // Each session adds its data length plus one byte, and this must match what appendEntries
        // writes per entry. For example, two sessions of 4 data bytes add 10.
        for (SessionInfo obj : sessions) {
            it = it + obj.data.length + 0 + 1;
        }

        ViewHelpers.appendOrder(fb, ByteUtils.shortToBytesBigEndian(it), gw);
        fb.buffer.add(groupId);
        fb.appendBytes(groupName);
        fb.appendBytes(extInfo);
        fb.buffer.add(groupStatus);
        fb.buffer.add(reserved);
        fb.appendEntries(sessions);

        return new SetGroupMembersCommand(fb.finishWithChecksum(),
                gw.getIp(), gw.getLocalPort(), gw);
    }
}
