/*
 * Declares key-based local persistence. Settings, flags and entries are addressed by string keys,
 * while saveGroup and saveScene return a boolean result.
 */
package app.dali.api;

import android.content.Context;

import app.device.model.AccountInfo;
import app.device.model.ScheduleInfo;

import java.util.ArrayList;

public interface LocalStore {
    void saveSetting(String key, String value);
    boolean hasEntry(String key, String value);
    void storeEntry(AccountInfo account);
    void setFlag(String key, boolean flag);
    void deleteEntry(String key, String value);
    boolean saveGroup(String name, String description, boolean enabled, ArrayList<ScheduleInfo> items);
    int countItems(String key);
    /**
     * Differs from saveGroup by taking an extra id before the name.
     */
    boolean saveScene(String id, String name, String description, boolean enabled, ArrayList<ScheduleInfo> items);
    ArrayList<ScheduleInfo> loadItems(String key);
    ArrayList<AccountInfo> loadDevices(Context context);
}
