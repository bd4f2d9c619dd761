/*
 * On a row click, flips the item's checked flag, shows the new value in the row's checkbox and
 * reports the changed item to the fragment's listener, if one is set.
 */
package app.scene.device

import android.view.View
import app.scene.holder.ScheduleViewHolder
import app.device.model.ScheduleInfo

class DeviceToggleClickListener(
    private val outer: SceneItemListFragment.SceneItemAdapter,
    private val device: ScheduleInfo,
    private val holder: ScheduleViewHolder
) : View.OnClickListener {

    override fun onClick(v: View) {
        // The model is flipped first, so the checkbox and the callback both see the new value.
        device.isChecked = !device.isChecked
        holder.scheduleCheckBox.setChecked(device.isChecked)
        outer.fragment.listener?.onDeviceUpdated(device)
    }
}
