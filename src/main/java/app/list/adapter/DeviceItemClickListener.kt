package app.list.adapter

import android.view.View
import app.gateway.DeviceInfo
import app.scene.holder.BelongGatewayViewHolder

/**
 * scene device item click listener in composite devices list adapter  item click listener
 **/
internal class DeviceItemClickListener (private val adapter:DeviceListAdapter, holder: BelongGatewayViewHolder, private val device: DeviceInfo ): View.OnClickListener {
    /**
     * Throws if the adapter's lateinit deviceClickListener was never set.
     */
    override fun onClick(v: View?) {
        adapter.deviceClickListener.onGroup(device)
    }
}
