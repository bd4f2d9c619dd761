/*
 * Turns DALI requests for one device into four-byte DALI_SETTING_PARAMS frames and queues them on
 * the GatewayManager singleton. Each public method first resolves the device's gateway through
 * findGateway. It returns silently when no gateway is found or when an op, type or range check
 * fails, so callers get no error signal. Every payload has the same layout: the address byte, the
 * endpoint, a command code and a value. storeScene sends three such frames as one batch, each
 * tagged ItemKind.SCENE, with the manager's timeout timer stopped before the batch and started
 * again after it.
 */
package app.account;

import app.dali.api.DaliEventListener;
import app.device.status.ItemKind;
import app.gateway.DeviceInfo;
import app.gateway.Gateway;
import app.gateway.handler.GatewayManager;
import app.util.ByteUtils;
import app.util.EmptyBuffers;
import dali.command.TypedCommand;
import l.a.b.frame.Frame;

public class DaliSceneController implements DaliEventListener {

    @Override
    public void sendDaliCommand(DeviceInfo info, int op) {//command:-95/-94/-93
        int command = 0;
        Gateway gw = this.findGateway(info);
        if(gw == null) {
            return;
        }
        // Only op values 1, 2 and 3 produce a frame; any other value returns before anything is
        // queued.
        if(op == 1) {
            command = -95;//0xA1
        } else if(op == 2) {
            command = -94;//0xA2
        } else if(op == 3) {
            command = -93;//0xA3
        } else {
            return;
        }
        // The value byte is fixed at 0 here. The byte cast on the converted address keeps only its
        // low 8 bits, and the same holds in the other two senders.
        GatewayManager.getInstance().enqueueCommand(
                gw,
                TypedCommand.buildTypedCommand(
                        gw,
                        TypedCommand.CommandKind.DALI_SETTING_PARAMS,
                        new byte[]{
                           (byte) ByteUtils.toShortLittleEndian(info.getDeviceAddress()),
                           info.getEndpoint(),
                           (byte) command,
                           0
                        }
                ),
                false
        );
    }

    @Override
    public void sendDaliParam(DeviceInfo info, int type, int value) {
        int command = 0x00;
        Gateway gw = this.findGateway(info);
        if(gw == null) {
            return;
        }
        // Types 1, 2 and 3 use the same codes that storeScene sends with maxVal, minVal and the
        // scaled level; an unknown type sends nothing.
        if(type == 1) {
            command = 0x2a;
        } else if(type == 2) {
            command = 0x2b;
        } else if(type == 3) {
            command = 0x2d;
        } else if(type == 4) {
            command = 0x20;
        } else {
            return;
        }
        // Clamps the value into 0..254 before sending: 300 becomes 254 (0xfe), -5 becomes 0, and
        // 255 also becomes 254 instead of wrapping to a negative byte.
        byte byteValue = (byte)value;
        if(value > 254) {
            byteValue = (byte) 0xfe;
        }
        if(value < 0) {
            byteValue = 0;
        }
        GatewayManager.getInstance().enqueueCommand(
                gw,
                TypedCommand.buildTypedCommand(
                        gw,
                        TypedCommand.CommandKind.DALI_SETTING_PARAMS,
                        new byte[]{
                                (byte)ByteUtils.toShortLittleEndian(info.getDeviceAddress()),
                                info.getEndpoint(),
                                (byte)command,
                                byteValue
                        }
                ),
                false
        );
    }

    @Override
    public void storeScene(DeviceInfo info, int maxVal, int minVal, int curVal) {
        // Only maxVal has an upper bound checked here; minVal is sent as given, and curVal must be
        // a percentage from 0 to 100.
        if(maxVal > 254) {
            return;
        }
        if(curVal > 100 || curVal < 0) {
            return;
        }
        Gateway gw = findGateway(info);
        if (gw == null) {
            return;
        }
        byte[] defaultBytes = EmptyBuffers.BUFFER_4;
        int val = curVal;
        // A 0 percent level stays 0 rather than becoming minVal. Otherwise the result is minVal
        // plus curVal percent of (maxVal - minVal). With curVal 50, minVal 1 and maxVal 254: v is
        // 127, d is 254/253, scaled is 127.5, and 127 is sent. With curVal 100, minVal 50 and
        // maxVal 200 the result is exactly 200. When maxVal equals minVal, float division makes d
        // infinite, so scaled equals minVal.
        if(val != 0) {
            // map the percentage onto the minVal..maxVal level range
            float v = ((float)val * 0.01f) * 254.0f;
            float d = (254.0f / (maxVal - minVal));
            float scaled = ((v > 254.0f) ? 254.0f : v) / d + minVal;
            val = (scaled > 254.0f) ? 254 : (int) scaled;
        }
        // The timer is stopped before the three frames are queued and started for ItemKind.SCENE
        // only after the last one is queued.
        GatewayManager.getInstance().stopTimer();
        GatewayManager packageQueue = GatewayManager.getInstance();
        Frame frame = TypedCommand.buildTypedCommand(
                gw,
                TypedCommand.CommandKind.DALI_SETTING_PARAMS,
                new byte[]{
                        (byte)ByteUtils.toShortLittleEndian(info.getDeviceAddress()),
                        info.getEndpoint(),
                        (byte)0x2a,
                        (byte)maxVal
                }
        );
        // Unlike the frames from sendDaliCommand and sendDaliParam, which leave state unset, each
        // frame in this batch carries ItemKind.SCENE.
        frame.state = ItemKind.SCENE;
        packageQueue.enqueueCommand(gw, frame, false);
        packageQueue = GatewayManager.getInstance();
        frame = TypedCommand.buildTypedCommand(
                gw,
                TypedCommand.CommandKind.DALI_SETTING_PARAMS,
                new byte[]{
                        (byte) ByteUtils.toShortLittleEndian(info.getDeviceAddress()),
                        info.getEndpoint(),
                        (byte)0x2b,
                        (byte)minVal
                }
        );
        frame.state = ItemKind.SCENE;
        packageQueue.enqueueCommand(gw, frame, false);
        packageQueue = GatewayManager.getInstance();
        frame = TypedCommand.buildTypedCommand(
                gw,
                TypedCommand.CommandKind.DALI_SETTING_PARAMS,
                new byte[]{
                        (byte)ByteUtils.toShortLittleEndian(info.getDeviceAddress()),
                        info.getEndpoint(),
                        (byte) 0x2d,
                        (byte) val
                }
        );
        frame.state = ItemKind.SCENE;
        packageQueue.enqueueCommand(
                gw,
                frame,
                false
        );
        GatewayManager.getInstance().startTimeoutTimer(ItemKind.SCENE);
    }

    /**
     * Looks the gateway up by the device's gateway index; on a null result every caller above
     * returns without sending anything.
     */
    public final Gateway findGateway(DeviceInfo info) {
        Gateway gw = GatewayManager.getInstance().findBook(info.getGatewayInfoIndex());
        if(gw != null) {
            return gw;
        }
        return null;
    }
}
