/*
 * Forwards a tap on the all-devices row to the adapter's registered callback.
 */
package app.list.adapter

import android.view.View

class AllDeviceClickListener(
    private val adapter: DeviceAdapter
) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.onAllDeviceClickListener.onClick()
    }
}
