package app.group.ui

import com.soldavel.lms.activity.Group.GroupDevicesListActivity

class GroupDevicesSubscriber(private val activity: GroupDevicesListActivity) :m1.a.a.g.a<String> () {
    /**
     * The adapter is updated only on completion; onError leaves it as it was.
     */
    override fun onComplete() {
        activity.adapter.setDevices(activity.deviceList)
        activity.adapter.notifyDataSetChanged()
    }

    override fun onNext(response: String) {}

    override fun onError(e: Throwable) {}
}
