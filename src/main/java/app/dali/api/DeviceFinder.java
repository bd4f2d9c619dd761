/*
 * Declares device lookup and grouping operations. Lists of DeviceInfo are filtered, reduced to a
 * byte mask, and passed together with that mask into group assignment.
 */
package app.dali.api;

import app.device.model.ProtocolConfig;
import app.gateway.DeviceInfo;
import app.gateway.Gateway;

import java.util.ArrayList;

public interface DeviceFinder {
    ArrayList<DeviceInfo> listMatching(DeviceInfo device);
    boolean checkCapabilities(DeviceInfo device, ProtocolConfig config);
    /**
     * Reduces a device list to a single byte; that byte type matches the mask parameter of
     * addDeviceToGroup.
     */
    byte computeMask(ArrayList<DeviceInfo> devices);
    int addDeviceToGroup(Gateway gateway, DeviceInfo device, String name, byte mask, ArrayList<DeviceInfo> devices);
    void registerDevice(DeviceInfo device);
    void assignDevices(Gateway gateway, DeviceInfo device, int index, ArrayList<DeviceInfo> devices);
    /**
     * Works on plain ints only, with no device or gateway involved.
     */
    boolean matchesRange(int value, int min, int max);
    void applyPayload(Gateway gateway, byte[] payload);
    ProtocolConfig getCapabilities(DeviceInfo device);
}
