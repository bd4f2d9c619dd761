/*
 * Builds a frame that defines a scene, after ViewHelpers.appendAuth with byte 48. The payload is
 * an ID, a name, a parameter array, an option byte, a command array, action and status bytes, then
 * one entry per session. The length is summed first because appendOrder writes it ahead of the
 * payload.
 */
package dali.command;

import java.util.List;
import app.util.ByteUtils;
import l.a.b.frame.FrameBuilder;
import l.a.b.frame.GatewayFrame;
import net.galvevex.SessionInfo;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

public class SetSceneMembersCommand extends GatewayFrame {
    public SetSceneMembersCommand(byte[] buffer, String ip, int port, Gateway gw) {
        super(buffer, ip, port, gw);
        parseFields(buffer);
    }

    public static SetSceneMembersCommand createSetSceneMembers(Gateway gw, byte sceneId, byte[] sceneName, byte[] params, byte option, byte[] cmds, byte action, byte sceneStat, List<SessionInfo> header) {
        FrameBuilder fb = ViewHelpers.newPacketWith((byte) 1);
        ViewHelpers.appendAuth(gw, fb, (byte) 48);

        // Four single bytes, sceneId, option, action and sceneStat, plus three arrays. For
        // example, name 16, params 2 and cmds 3 give 25 before sessions.
        int nrp = 0
                + sceneName.length
                + 1
                + params.length
                + 1
                + cmds.length
                + 1
                + 1;
        // Each session adds one byte plus its data, in step with what appendEntries writes per
        // entry. An empty list adds nothing.
        for (SessionInfo obj : header) {
            byte[] data = obj.data;
            nrp += 1
                    + 0
                    + data.length;
        }

        ViewHelpers.appendOrder(fb, ByteUtils.shortToBytesBigEndian(nrp), gw);
        fb.buffer.add(sceneId);
        fb.appendBytes(sceneName);
        fb.appendBytes(params);
        fb.buffer.add(option);
        fb.appendBytes(cmds);
        fb.buffer.add(action);
        fb.buffer.add(sceneStat);
        fb.appendEntries(header);

        return new SetSceneMembersCommand(fb.finishWithChecksum(),
                gw.getIp(), gw.getLocalPort(), gw);
    }
}
