/*
 * Part of the gateway stand-in for tests (see GatewayStandIn): how the gateway keeps a scene the app saves.
 * Not app code; it answers in place of the device, from and into GatewayState.
 *
 * Save a scene, command 0x1A (BindDevicesCommand, built by SceneServiceImpl.sendSceneDevices), params:
 *   gateway with STM32 version <= 36, or not a DALI gateway (BindDevicesCommand.createBindDevices):
 *     [0] scene number  [1..24] name  [25] r  [26..] r records
 *   DALI gateway (type ID 0x50 0x28) with STM32 version > 36, 20 records a frame:
 *     [0] scene number  [1..24] name  [25..28] members in all, big-endian  [29] frame number (from 1)
 *     [30] r  [31..] r records
 *   a record, 14 bytes: [type: 0/1 device, 2 timer][address 2][endpoint][scene state 10]
 * The gateway keeps the scene under its number with the records as sent (frame 1 starts them again, later
 * frames add to them) and answers with the scene reply (GatewayStandIn.sceneReply, code 0x1A: the scene and
 * all its records), from which the app stores the scene and its members.
 */
package standin;

import java.util.Arrays;

public class SceneFrames {

    public static final int CMD_SAVE_SCENE = 0x1A;

    static final int RECORD = 14;

    public static byte[] save(GatewayStandIn g, GatewayState state, GatewayStandIn.Received r, byte[] params) {
        boolean paged = Arrays.equals(state.typeId, new byte[]{0x50, 0x28}) && bigEndian(state.stm32Version) > 36;
        int count = paged ? 30 : 25;
        if (params.length <= count) return null;
        int number = params[0] & 0xFF;
        GatewayState.Scene scene = state.findScene(number);
        if (scene == null) {
            scene = new GatewayState.Scene(number, GatewayStandIn.text(params, 1, 24));
            state.scenes.add(scene);
        }
        scene.name = GatewayStandIn.text(params, 1, 24);
        if (!paged || (params[29] & 0xFF) <= 1) scene.records.clear();
        for (int i = 0, at = count + 1; i < (params[count] & 0xFF) && at + RECORD <= params.length; i++, at += RECORD) {
            scene.records.add(new GatewayState.SceneRecord(params[at], Arrays.copyOfRange(params, at + 1, at + 3),
                    params[at + 3], Arrays.copyOfRange(params, at + 4, at + RECORD)));
        }
        return g.sceneReply(r, new byte[]{(byte) number});
    }

    static int bigEndian(byte[] b) {
        int v = 0;
        for (byte x : b) v = (v << 8) | (x & 0xFF);
        return v;
    }
}
