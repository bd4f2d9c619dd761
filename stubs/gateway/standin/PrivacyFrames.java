/*
 * Part of the gateway stand-in for tests (see GatewayStandIn, ServerFrames): the answers to the privacy screen's
 * frames, from and to GatewayState. It is not part of the app.
 *
 * 0x7A report to cloud (LAN, dali/command/GatewayAuthCommand, from GatewayCommandImpl.setBusy): params [flag],
 *   0 = report the gateway's data to the cloud, 1 = don't. The gateway keeps it where its discovery reply carries
 *   it (bluetoothVersion[1], read by the app as canReportDataToCloud) and answers type 0x06 code 0x89 with
 *   [flag] (StatusCodePacket: PacketDispatcher sets the gateway's canReportDataToCloud from it).
 * 0x61 delete cloud data (server frame, GatewayCommandImpl.clearSelection): params = the 6-byte MACs of the
 *   gateways whose data goes. The server deletes what it keeps of this gateway (energy records, device errors)
 *   and answers type 0x15 code 0x62 with one byte a MAC: 1 deleted, 0 not a gateway it keeps
 *   (RawPacket -> handleDeleteResult: all 1 is DELETE_GATEWAY_CLOUD_DATA_OK).
 */
package standin;

import java.util.Arrays;

public class PrivacyFrames {

    public static final int CMD_REPORT_TO_CLOUD = 0x7A;
    public static final int REPLY_REPORT_TO_CLOUD = 0x89;
    public static final int CMD_DELETE_CLOUD_DATA = 0x61;
    public static final int REPLY_DELETE_CLOUD_DATA = 0x62;

    static byte[] reportToCloud(GatewayStandIn g, GatewayStandIn.Received r, byte[] params) {
        if (params.length < 1) return null;
        g.state.bluetoothVersion[1] = params[0];
        return g.frame(REPLY_REPORT_TO_CLOUD, r.order(), new byte[]{params[0]});
    }

    static byte[] deleteCloudData(GatewayState state, GatewayStandIn.Received r, byte[] params) {
        byte[] result = new byte[params.length / 6];
        for (int i = 0; i < result.length; i++) {
            if (!Arrays.equals(Arrays.copyOfRange(params, 6 * i, 6 * i + 6), state.mac)) continue;
            state.energyRecords.clear();
            state.deviceErrors.clear();
            result[i] = 1;
        }
        return ServerFrames.reply(r, REPLY_DELETE_CLOUD_DATA, result);
    }
}
