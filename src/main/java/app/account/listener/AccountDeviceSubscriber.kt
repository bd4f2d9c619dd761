package app.account.listener

import com.soldavel.lms.activity.Account.AccountSelectDeviceActivity
import io.reactivex.rxjava3.observers.DisposableObserver

/**
 * Shows the loaded areas and devices once DeviceLoader completes; onError leaves the list empty.
 */
class AccountDeviceSubscriber(private val activity: AccountSelectDeviceActivity) : DisposableObserver<String>() {
    override fun onComplete() {
        activity.updateSelectAllState()
        activity.adapter.notifyDataSetChanged()
    }

    override fun onNext(response: String) {}

    override fun onError(e: Throwable) {}
}
