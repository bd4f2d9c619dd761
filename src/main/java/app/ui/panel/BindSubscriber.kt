/*
 * Refreshes the selection screen's adapter with the activity's device list once the observed load
 * completes; onNext only casts each value to String.
 */
package app.ui.panel

import com.soldavel.lms.activity.Bind.BindSelectDeviceActivity
import io.reactivex.rxjava3.observers.DisposableObserver

class BindSubscriber(private val activity: BindSelectDeviceActivity) : DisposableObserver<Any>() {

    override fun onError(e: Throwable) {
    }

    override fun onNext(t: Any) {
        (t as String)
    }

    override fun onComplete() {
        activity.apply {
            adapter.list = devices
            adapter.notifyDataSetChanged()
        }
    }

}
