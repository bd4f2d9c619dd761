/*
 * On tap, passes the DeviceInfo captured at bind time to the GroupDeviceAdapter's
 * deviceClickListener.onGroup.
 */
package app.list.adapter

import android.view.View
import app.gateway.DeviceInfo
import app.scene.holder.GroupViewHolder

internal class GroupDeviceItemClickListener(
    private val adapter: GroupDeviceAdapter,
    groupHolder: GroupViewHolder,
    private val device: DeviceInfo
) : View.OnClickListener {
    override fun onClick(view: View) {
        adapter.deviceClickListener.onGroup(device)
    }
}
