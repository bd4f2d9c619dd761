/*
 * Holds one row's DeviceInfo and, on tap, hands it to the adapter's deviceClickListener.onGroup.
 */
package app.list.adapter

import android.view.View
import app.gateway.DeviceInfo

internal class DeviceItemClickListener2(
    private val adapter: DeviceAdapter,
    private val device: DeviceInfo
) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.deviceClickListener.onGroup(device)
    }
}
