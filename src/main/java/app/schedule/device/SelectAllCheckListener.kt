/*
 * Applies the select-all checkbox state to devices and updates the selection count. Which devices
 * it touches depends on showingAllDevices: the clicked area's devices in area view, or every
 * displayed item in the full view. Each device gets isChecked set and is passed to
 * toggleDeviceSelection. After that, selectedAreaMap and the count label are updated and the
 * adapter is redrawn.
 */
package app.schedule.device

import android.widget.CompoundButton
import app.device.model.AreaInfo
import app.device.model.ScheduleInfo
import app.ui.ViewHelpers
import com.soldavel.lms.activity.Schedule.ScheduleSelectDeviceActivity

class SelectAllCheckListener internal constructor(val activity: ScheduleSelectDeviceActivity) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (!this.activity.showingAllDevices) {
            // In area view, nothing is toggled unless the current area's gatewayInfoIndex is above
            // 0.
            if (this.activity.currentClickArea.gatewayInfoIndex > 0) {
                for (deviceInfo in this.activity.currentClickArea.areaDeviceList) {
                    deviceInfo.isChecked = isChecked
                    this.activity.toggleDeviceSelection(deviceInfo)
                }
            }
        } else {
            // An area counts as all of its devices and a ScheduleInfo as one device; other item
            // types are skipped. Items [area with 3 devices, one ScheduleInfo] give 4 toggles.
            for (next in this.activity.displayedItems) {
                if (next is AreaInfo) {
                    for (deviceInfo2 in next.areaDeviceList) {
                        deviceInfo2.isChecked = isChecked
                        this.activity.toggleDeviceSelection(deviceInfo2)
                    }
                } else if (next is ScheduleInfo) {
                    val deviceInfo3 = next
                    deviceInfo3.isChecked = isChecked
                    this.activity.toggleDeviceSelection(deviceInfo3)
                }
            }
        }
        if (isChecked) {
            if (!this.activity.showingAllDevices) {
                this.activity.selectedAreaMap.put(
                    this.activity.currentClickArea.areaInGatewayInfoIndex,
                    this.activity.currentClickArea
                )
                ViewHelpers.showSize(
                    this.activity.selectedDeviceMap,
                    this.activity.ui.selectNumberTv
                )
            } else {
                // In the full view, the label shows the size of devices instead of the size of
                // selectedDeviceMap.
                this.activity.ui.selectNumberTv.text = this.activity.devices.size.toString()
            }
        } else {
            // Unchecking removes the current area's entry in both views.
            this.activity.selectedAreaMap.remove(this.activity.currentClickArea.areaInGatewayInfoIndex)
            ViewHelpers.showSize(
                this.activity.selectedDeviceMap,
                this.activity.ui.selectNumberTv
            )
        }
        this.activity.adapter.notifyDataSetChanged()
    }
}
