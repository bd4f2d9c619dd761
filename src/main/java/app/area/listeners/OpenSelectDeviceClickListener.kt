package app.area.listeners

import android.content.Intent
import android.view.View
import app.model.holder.GroupListWrapper
import com.soldavel.lms.activity.Area.AreaAddOrEditActivity
import com.soldavel.lms.activity.Area.AreaSelectDeviceActivity

/**
 * Opens AreaSelectDeviceActivity with the area and hands it the devices chosen so far as the sticky
 * GroupListWrapper it waits for; the choice comes back as GroupListHolder.
 */
class OpenSelectDeviceClickListener(private val activity: AreaAddOrEditActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.postStickyEvent(GroupListWrapper(ArrayList(activity.selectedDevices)))
        val intent = Intent(activity, AreaSelectDeviceActivity::class.java)
        intent.putExtra("Area", activity.area)
        activity.startActivity(intent)
    }
}
