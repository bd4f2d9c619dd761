/*
 * Receives the completion of GroupDevicesLoader and shows its result. On completion it gives the
 * activity's deviceList to the adapter and refreshes it. Emitted values and errors are ignored, so
 * a failed load leaves the adapter untouched.
 */
package app.group.ui

import com.soldavel.lms.activity.Group.GroupDevicesListActivity
import io.reactivex.rxjava3.observers.DisposableObserver

class GroupDevicesSubscriber(private val activity: GroupDevicesListActivity) :DisposableObserver<String> () {
    override fun onComplete() {
        activity.adapter.devices = activity.deviceList
        activity.adapter.notifyDataSetChanged()
    }

    override fun onNext(response: String) {}

    override fun onError(e: Throwable) {}
}
