/*
 * Filters the activity's device entries by the search text and pushes the result into the scene
 * adapter. On each text change, tempSchedules is rebuilt from tempDevices. The adapter then shows
 * either everything or only the matches, and gets the query as its key before it refreshes.
 */
package app.scene.device

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import app.device.model.ScheduleInfo
import com.soldavel.lms.activity.Scene.SceneSelectDeviceActivityNew

class DeviceSearchWatcher(private val activity: SceneSelectDeviceActivityNew) : TextWatcher{
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    override fun afterTextChanged(editable: Editable?) {
        // Only the untrimmed text is tested, so a query of spaces passes, trims to "", and every
        // device name contains "".
        if (!TextUtils.isEmpty(editable.toString())) {
            activity.tempSchedules.clear()
            val name = editable.toString().trim()
            for (vo in activity.tempDevices) {
                if (vo.deviceName.contains(name)) {
                    activity.tempSchedules.add(vo)
                }
            }
        } else {
            activity.tempSchedules.clear()
        }
        with(activity) {
            val searchList: MutableList<ScheduleInfo> = tempSchedules
            val name = editable.toString().trim()
            // No match and an empty query both end here with showAll set, and visibleDevices is
            // left as it was.
            if (searchList.isEmpty()) {
                isRootPage = true
                sceneAdapter!!.showAll = true
            } else {
                isRootPage = false
                visibleDevices.clear()
                visibleDevices.addAll(searchList)
                sceneAdapter!!.showAll = false
            }
            sceneAdapter!!.showAreaDeviceList = visibleDevices
            sceneAdapter!!.requireAdapter().key = name
            sceneAdapter!!.requireAdapter().notifyDataSetChanged()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
}
