package app.ui.panel

import android.view.View
import com.soldavel.lms.activity.Bind.BindSelectDeviceActivity
import lighting.app.gateway.device.DeviceInfo

class DeviceSelectClickListener(
    private val adapterItem: BindSelectDeviceActivity.SelectDeviceAdapter,
    private val device: DeviceInfo,
    private val deviceType: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {

        // Clicking a device that is in either set removes it from both. Only an unlisted device is
        // added.
        if (adapterItem.activity.boundUniqueIds.contains(device.uniqueId) || adapterItem.activity.selectedUniqueIds.contains(
                device.uniqueId
            )
        ) {
            if (adapterItem.activity.boundUniqueIds.contains(device.uniqueId)) {
                adapterItem.activity.boundUniqueIds.remove(device.uniqueId)
            }

            if (adapterItem.activity.selectedUniqueIds.contains(device.uniqueId)) {
                adapterItem.activity.selectedUniqueIds.remove(device.uniqueId)
            }
        } else {
            // each set holds at most one device
            if (deviceType == 1 || deviceType == 2 || deviceType == 12 || deviceType == 13 ||
                deviceType == 17 || deviceType == 40002 || deviceType == 50002 || deviceType == 60002 || deviceType == 70002
            ) {
                // Clearing first means picking another device of this kind replaces the earlier
                // choice. It does not add a second one.
                if (adapterItem.activity.boundUniqueIds.size >= 1)
                    adapterItem.activity.boundUniqueIds.clear()

                adapterItem.activity.boundUniqueIds.add(device.uniqueId)
            } else {
                if (adapterItem.activity.selectedUniqueIds.size >= 1)
                    adapterItem.activity.selectedUniqueIds.clear()

                adapterItem.activity.selectedUniqueIds.add(device.uniqueId)
            }
        }
        // Redraws the whole list, since a cleared entry and the new one may both change.
        adapterItem.notifyDataSetChanged()
    }

}
