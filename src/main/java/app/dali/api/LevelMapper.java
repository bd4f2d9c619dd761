/*
 * Declares conversions between levels and percentages, plus a per-device mapping that resetMapping
 * clears.
 */
package app.dali.api;

import app.gateway.DeviceInfo;

public interface LevelMapper {
    int mapLevel(int level, int range);
    int toPercent(int level);
    void setLevelMapping(DeviceInfo device, int min, int max);
    void setScale(DeviceInfo device, int scale);
    void resetMapping();
}
