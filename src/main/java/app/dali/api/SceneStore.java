/*
 * Declares scene membership storage. Two DeviceInfo types are used: the imported one is from
 * app.gateway and stands for member devices, and the app.device.model one, written out in full,
 * stands for the group or gateway record that owns them.
 */
package app.dali.api;

import android.content.Context;

import app.device.model.ScheduleInfo;
import app.device.model.SceneInfo;
import app.device.status.ErrorCode;
import app.gateway.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public interface SceneStore {
    /**
     * Takes exactly four member devices besides the group.
     */
    void saveSceneMembers(app.device.model.DeviceInfo group, DeviceInfo first, DeviceInfo second, DeviceInfo third, DeviceInfo fourth);
    ArrayList<DeviceInfo> getLinkedDevices(DeviceInfo device);
    ArrayList<DeviceInfo> listDevicesOf(Context context, app.device.model.DeviceInfo group);
    ArrayList<DeviceInfo> listPendingDevices(Context context, app.device.model.DeviceInfo group);
    /**
     * The added and removed sets hold Long ids, the same key type as the map in applyGroups.
     */
    void syncMembers(app.device.model.DeviceInfo group, HashSet<Long> added, HashSet<Long> removed, ArrayList<DeviceInfo> devices);
    void addDevice(app.device.model.DeviceInfo group, DeviceInfo device);
    void clearCache();
    boolean applyGroups(ScheduleInfo item, HashMap<Long, ScheduleInfo> items, boolean flag);
    boolean hasDevice(DeviceInfo device);
    /**
     * Reports its outcome as an ErrorCode instead of a boolean.
     */
    ErrorCode getSceneConfig(app.device.model.DeviceInfo group, SceneInfo scene, int index);
    ArrayList<app.device.model.DeviceInfo> listGatewayInfos(Context context);
    String getDeviceName(DeviceInfo device);
    boolean isDeviceMapped(DeviceInfo device);
}
