package app.util;

import android.content.Context;

import com.soldavel.lms.R;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.device.model.ScheduleInfo;
import app.gateway.DeviceInfo;
import kotlin.collections.CollectionsKt;

/**
 * Static helpers shared by DeviceInfo, ScheduleInfo, the managers and the screens: model checks on a
 * device's factory and firmware ids, type names and icons, unique ids, picture files, list filters
 * and slicing.
 *
 * The maker's factory id is not in the tree: like the ids DeviceInfo leaves empty, it is empty here,
 * which is what the dispatcher stores for the maker's devices. The firmware ids of the models below
 * are not in the tree either; their lists are empty until they are known.
 */
public class DeviceFormatters {
    private static final byte[] FACTORY_ID = new byte[]{};
    private static final byte[][] ONE_SWITCH_FIRMWARE = {};
    private static final byte[][] TWO_SWITCH_FIRMWARE = {};
    private static final byte[][] THREE_SWITCH_FIRMWARE = {};
    private static final byte[][] TWO_WAY_LIGHT_FIRMWARE = {};
    private static final byte[][] THREE_WAY_LIGHT_FIRMWARE = {};
    private static final byte[][] DISCHARGE_FIRMWARE = {};
    private static final byte[][] SIX_SCENE_ON_OFF_FIRMWARE = {};
    private static final byte[][] ENDPOINT_ONE_FIRMWARE = {};
    private static final byte[][] HAND_PULL_CURTAIN_FIRMWARE = {};
    private static final int HAND_PULL_CURTAIN_MIN_VERSION = 0;
    /**
     * The colour temperature daylight sensor (DeviceInfo.isCTDaylightSensor), shown with the colour
     * sensor icon.
     */
    private static final byte[] MODEL_901_FIRMWARE = new byte[]{0x65, 0x57};

    private static final SecureRandom RANDOM = new SecureRandom();

    private static boolean isAnyOf(byte[][] firmwareIds, byte[] firmwareID) {
        for (byte[] id : firmwareIds) {
            if (Arrays.equals(id, firmwareID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for devices made by the gateway's maker; the model checks below all require it.
     */
    public static boolean isSupportedFactoryId(byte[] factoryID) {
        return Arrays.equals(FACTORY_ID, factoryID);
    }

    /**
     * Any switch model: one-way, two-way or three-way, and the 0x6514..0x6520 switches whose
     * information cannot be updated (DeviceInfo.isSwitchNoCanUpdate).
     */
    public static boolean isSwitch(byte[] factoryID, byte[] firmwareID) {
        if (!isSupportedFactoryId(factoryID)) {
            return false;
        }
        return isAnyOf(ONE_SWITCH_FIRMWARE, firmwareID)
                || isTwoSwitch(factoryID, firmwareID)
                || isThreeSwitch(factoryID, firmwareID)
                || (firmwareID.length == 2 && firmwareID[0] == 0x65 && firmwareID[1] >= 0x14 && firmwareID[1] <= 0x20);
    }

    /**
     * A switch (by firmware, or a device of type 12) that is neither two-way nor three-way.
     */
    public static boolean isOneSwitch(byte[] factoryID, byte[] firmwareID, int deviceType) {
        return (isSwitch(factoryID, firmwareID) || deviceType == 12)
                && !isTwoSwitch(factoryID, firmwareID)
                && !isThreeSwitch(factoryID, firmwareID);
    }

    public static boolean isTwoSwitch(byte[] factoryID, byte[] firmwareID) {
        return isSupportedFactoryId(factoryID) && isAnyOf(TWO_SWITCH_FIRMWARE, firmwareID);
    }

    public static boolean isThreeSwitch(byte[] factoryID, byte[] firmwareID) {
        return isSupportedFactoryId(factoryID) && isAnyOf(THREE_SWITCH_FIRMWARE, firmwareID);
    }

    public static boolean isTwoWayLightType(byte[] factoryID, byte[] firmwareID) {
        return isSupportedFactoryId(factoryID) && isAnyOf(TWO_WAY_LIGHT_FIRMWARE, firmwareID);
    }

    public static boolean isThreeWayLightType(byte[] factoryID, byte[] firmwareID) {
        return isSupportedFactoryId(factoryID) && isAnyOf(THREE_WAY_LIGHT_FIRMWARE, firmwareID);
    }

    /**
     * Lights with the discharge (constant current) function, listed with an extra on/off entry.
     */
    public static boolean isDischargeType(byte[] factoryID, byte[] firmwareID) {
        return isSupportedFactoryId(factoryID) && isAnyOf(DISCHARGE_FIRMWARE, firmwareID);
    }

    /**
     * Six-scene panels that also work as an on/off device.
     */
    public static boolean isSixSceneOnOffDevice(byte[] factoryID, byte[] firmwareID) {
        return isSupportedFactoryId(factoryID) && isAnyOf(SIX_SCENE_ON_OFF_FIRMWARE, firmwareID);
    }

    public static boolean is901(byte[] factoryID, byte[] firmwareID) {
        return isSupportedFactoryId(factoryID) && Arrays.equals(MODEL_901_FIRMWARE, firmwareID);
    }

    /**
     * Models whose reports move them to endpoint 1.
     */
    public static boolean sameFactoryAndFirmware(byte[] factoryID, byte[] firmwareID) {
        return isSupportedFactoryId(factoryID) && isAnyOf(ENDPOINT_ONE_FIRMWARE, firmwareID);
    }

    /**
     * Curtains that support hand pull and reverse, from the firmware version on.
     */
    public static boolean hasHandPullAndReverseFunction(byte[] firmwareID, int version) {
        return isAnyOf(HAND_PULL_CURTAIN_FIRMWARE, firmwareID) && version >= HAND_PULL_CURTAIN_MIN_VERSION;
    }

    /**
     * The name of a device type as DeviceInfo.getDeviceType gives it, the designated types included.
     */
    public static String getDeviceTypeName(Context context, int deviceType) {
        switch (deviceType) {
            case 1:
            case 40002:
                return context.getString(R.string.singleColorLight);
            case 2:
            case 50002:
                return context.getString(R.string.dualColorLight);
            case 3:
                return context.getString(R.string.lightSensor);
            case 4:
            case 40001:
                return context.getString(R.string.singleColorMicrowave2in1);
            case 5:
            case 50001:
                return context.getString(R.string.dualColorMicrowave2in1);
            case 6:
            case 7:
            case 60001:
            case 70001:
                return context.getString(R.string.motionSensor);
            case 8:
                return context.getString(R.string.singleColorSingleChannelTouchPanel);
            case 9:
                return context.getString(R.string.singleColorQuadChannelTouchPanel);
            case 10:
                return context.getString(R.string.dualColorSingleChannelTouchPanel);
            case 11:
                return context.getString(R.string.dualColorTripleChannelTouchPanel);
            case 12:
                return context.getString(R.string.switchDevice);
            case 13:
                return context.getString(R.string.rgbLight);
            case 14:
                return context.getString(R.string.remoteControl);
            case 15:
                return context.getString(R.string.inputBridge);
            case 16:
                return context.getString(R.string.rgbAudio);
            case 17:
                return context.getString(R.string.windowCovering);
            case 18:
                return context.getString(R.string.dischargeDevice);
            case 19:
                return context.getString(R.string.sixSceneTouchPanel);
            case 21:
                return context.getString(R.string.temperatureHumidity);
            case 22:
                return context.getString(R.string.showEleDevice);
            default:
                return context.getString(R.string.unknownDevice);
        }
    }

    /**
     * Icons of a colour (RGB) light, type 13: off is also its list icon.
     */
    public static int rgbOffIcon() {
        return R.drawable.ic_color_light;
    }

    public static int rgbOnIcon() {
        return R.drawable.ic_color_light_on;
    }

    public static int rgbGroupOffIcon() {
        return R.drawable.ic_color_light_group;
    }

    public static int rgbGroupOnIcon() {
        return R.drawable.ic_color_light_group_on;
    }

    /**
     * One id per device and designated type, so the entries a device is expanded into stay apart.
     */
    public static long makeUniqueId(int deviceType, int deviceInfoIndex) {
        return ((long) deviceType << 32) | (deviceInfoIndex & 0xFFFFFFFFL);
    }

    /**
     * Four random bytes, new on each call.
     */
    public static byte[] initNonceValue() {
        byte[] nonce = new byte[4];
        RANDOM.nextBytes(nonce);
        return nonce;
    }

    /**
     * The picture file of an account, area or scene: dir is the kind ("AccountImage", "AreaImage",
     * "SceneImage"), name the owner's name or "temp". The folder is made if missing.
     */
    public static File getImageFile(Context context, String dir, String name) {
        return new File(context.getExternalFilesDir(dir), name + ".jpg");
    }

    /**
     * The path of getImageFile, or null when external storage is not available. The file may not
     * exist.
     */
    public static String getImagePath(Context context, String dir, String name) {
        File folder = context.getExternalFilesDir(dir);
        return folder == null ? null : new File(folder, name + ".jpg").getAbsolutePath();
    }

    public static DeviceListFilter createFilter(ArrayList<DeviceInfo> deviceList) {
        return new DeviceListFilter(deviceList, null);
    }

    public static DeviceListFilter createDeviceListFilter(ArrayList<ScheduleInfo> hubList) {
        return new DeviceListFilter(hubList, false, null);
    }

    /**
     * Consecutive slices of at most size entries, in order; the last may be shorter.
     */
    public static <T> List<List<T>> slice(int size, Iterable<? extends T> list) {
        return CollectionsKt.chunked(list, size);
    }
}
