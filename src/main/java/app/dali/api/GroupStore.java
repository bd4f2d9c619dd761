/*
 * Declares group storage queries over AreaInfo. Two different AreaInfo types are in play: the
 * imported one is from app.device.model, while listCommands returns the app.gateway one, which is
 * why that type is written out in full.
 */
package app.dali.api;

import android.content.Context;

import app.device.model.AreaInfo;
import app.gateway.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public interface GroupStore {
    boolean isOnline(AreaInfo area);
    void setAllowed(AreaInfo area, boolean allowed);
    boolean isEnabled(AreaInfo area);
    void setOutput(AreaInfo area, int output, boolean enabled);
    void setBrightness(AreaInfo area, int brightness);
    boolean containsName(String name);
    boolean updateMembers(String id, String name, ArrayList<DeviceInfo> members, boolean enabled);
    int countDevices(AreaInfo area);
    int countGroupMembers(AreaInfo area);
    /**
     * Returns app.gateway.AreaInfo, not the model AreaInfo used by every other method here.
     */
    List<app.gateway.AreaInfo> listCommands(String id);
    List<AreaInfo> listGroups(Context context);
    List<DeviceInfo> listMembers(Context context, AreaInfo area);
}
