/*
 * Declares schedule and profile settings operations. Schedules come back as Schedule objects, and
 * their entries as ScheduleInfo lists.
 */
package app.dali.api;

import app.device.model.Schedule;
import app.device.model.ScheduleInfo;

import java.util.ArrayList;
import java.util.List;

public interface SettingsRegistry {
    ArrayList<ScheduleInfo> listItems(Schedule schedule);
    List<Schedule> listAll();
    boolean hasSetting(String name);
    boolean isPinned(Schedule schedule);
    boolean isDefault(Schedule schedule);
    void setPinned(Schedule schedule, boolean pinned);
    /**
     * Takes a long positional list of bytes, ints, a flag and two item lists; argument order must
     * match the implementation exactly.
     */
    boolean saveProfile(boolean enabled, String id, String name, byte firstByte, byte secondByte, int firstValue, int secondValue, int thirdValue, int fourthValue, boolean flag, ArrayList<ScheduleInfo> items, ArrayList<ScheduleInfo> otherItems);
    /**
     * Takes three bytes, two ints and four flags in a fixed order, and returns a boolean result.
     */
    boolean setThresholds(byte firstByte, byte secondByte, byte thirdByte, int firstValue, int secondValue, boolean firstFlag, boolean secondFlag, boolean thirdFlag, boolean fourthFlag);
    ArrayList<ScheduleInfo> listOptions(Schedule schedule);
}
