/*
 * Toggles one device row in the bind selection list between chosen and not chosen. A click on a
 * device held in either id set removes it from both. Otherwise the device goes into boundUniqueIds
 * when its type is in the same fixed list that DeviceLoadFunction uses, or into selectedUniqueIds
 * when it is not. The adapter redraws after every click.
 */
package app.ui.panel

import android.view.View
import com.soldavel.lms.activity.Bind.BindSelectDeviceActivity
import app.gateway.DeviceInfo

class DeviceSelectClickListener(
    private val adapterItem: BindSelectDeviceActivity.SelectDeviceAdapter,
    private val device: DeviceInfo,
    private val deviceType: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The adapter's context must be the selection activity, or this cast throws.
        val activity = adapterItem.context as BindSelectDeviceActivity

        if (activity.boundUniqueIds.contains(device.uniqueId) || activity.selectedUniqueIds.contains(
                device.uniqueId
            )
        ) {
            if (activity.boundUniqueIds.contains(device.uniqueId)) {
                activity.boundUniqueIds.remove(device.uniqueId)
            }

            if (activity.selectedUniqueIds.contains(device.uniqueId)) {
                activity.selectedUniqueIds.remove(device.uniqueId)
            }
        } else {
            // each set holds at most one device
            if (deviceType == 1 || deviceType == 2 || deviceType == 12 || deviceType == 13 ||
                deviceType == 17 || deviceType == 40002 || deviceType == 50002 || deviceType == 60002 || deviceType == 70002
            ) {
                if (activity.boundUniqueIds.size >= 1)
                    activity.boundUniqueIds.clear()

                activity.boundUniqueIds.add(device.uniqueId)
            } else {
                if (activity.selectedUniqueIds.size >= 1)
                    activity.selectedUniqueIds.clear()

                activity.selectedUniqueIds.add(device.uniqueId)
            }
        }
        adapterItem.notifyDataSetChanged()
    }

}
