/*
 * Declares group operations, most of them scoped to a Gateway. There are also parameterless
 * queries (isReady, isConnected, hasSelection, isEmpty, isSaving) and mutators (setBusy,
 * clearSelection, reset). Because these take no argument, they can only read or change state that
 * the implementation keeps itself.
 */
package app.dali.api;

import app.gateway.DeviceInfo;
import app.gateway.Gateway;

import java.util.ArrayList;
import java.util.List;

public interface GroupControl {
    boolean hasMember(Gateway gateway, int member);
    void deleteGroup(Gateway gateway);
    List<DeviceInfo> listDevices();
    ArrayList<DeviceInfo> listSelectable(boolean selectable);
    boolean isGroupLocked(Gateway gateway);
    ArrayList<DeviceInfo> listGroupDevices(Gateway gateway);
    void setGroupMode(Gateway gateway, int mode);
    void setGroupFlags(Gateway gateway, int flags);
    boolean isLocked(Gateway gateway);
    void copyGroup(Gateway gateway);
    void setGroupOn(Gateway gateway, boolean on);
    void saveGroup(Gateway gateway, boolean enabled, String id, String name, String description);
    void setGroupActive(Gateway gateway, boolean active);
    ArrayList<DeviceInfo> listDevicesByType(int type);
    /**
     * Returns a boolean, unlike setRange and setGroupRange, which take the same start and end but
     * return nothing.
     */
    boolean applyRange(Gateway gateway, int start, int end, boolean enabled);
    void refreshGroup(Gateway gateway);
    boolean isReady();
    boolean isInRange(Gateway gateway, int start, int end);
    void setGroupLevel(Gateway gateway, int level);
    boolean isConnected();
    void clearSelection();
    void setGroupPriority(Gateway gateway, int priority);
    void setBusy(boolean busy);
    void activateGroup(Gateway gateway);
    ArrayList<DeviceInfo> filterDevices(Gateway gateway, boolean filter);
    boolean hasSelection();
    boolean isEmpty();
    /**
     * The name shows that the rename is meant to happen only when the name is free; the boolean
     * reports the outcome to the caller.
     */
    boolean renameGatewayIfNameFree(Gateway gateway, String name);
    void removeGroup(Gateway gateway);
    void selectGroup(Gateway gateway);
    boolean matchesName(Gateway gateway, String name);
    void setGroupIndex(Gateway gateway, int index);
    boolean isSaving();
    void setRange(Gateway gateway, int start, int end);
    boolean hasIndex(Gateway gateway, int index);
    void reset();
    void openGroup(Gateway gateway);
    List<DeviceInfo> listAllDevices();
    ArrayList<DeviceInfo> listFiltered(boolean first, boolean second);
    boolean isMember(Gateway gateway);
    void setGroupValue(Gateway gateway, int value);
    void setGroupRange(Gateway gateway, int start, int end);
}
