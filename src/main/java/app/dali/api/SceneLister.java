/*
 * Declares scene queries and saving. Scenes are described by SceneInfo, and their members and
 * items by ScheduleInfo lists.
 */
package app.dali.api;

import android.content.Context;

import app.device.model.ScheduleInfo;
import app.device.model.SceneInfo;

import java.util.ArrayList;

public interface SceneLister {
    void deleteScene(SceneInfo scene);
    int countScenes(SceneInfo scene);
    ArrayList<ScheduleInfo> listSceneMembers(SceneInfo scene);
    ArrayList<SceneInfo> listSceneSets(Context context);
    boolean hasScene(String name);
    boolean isSceneActive(SceneInfo scene);
    ArrayList<SceneInfo> listScenesByType(Context context, int type);
    ArrayList<ScheduleInfo> listSceneItems(SceneInfo scene);
    /**
     * Takes an int type, the same kind of value that listScenesByType filters on.
     */
    boolean saveSceneEntry(String id, String name, int type, ArrayList<ScheduleInfo> items, boolean enabled);
}
