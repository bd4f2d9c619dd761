package com.soldavel.lms.activity.Area

import app.gateway.DeviceInfo
import app.scene.holder.DeviceViewHolder
import app.ui.control.CheckableRow

/**
 * Confirm of the light tips dialog: "don't show again" (preference "17") when ticked, one more
 * showing counted (preference "16"), then the device's controls open.
 */
class TipsConfirmCallback(
    private val activity: AreaDeviceListActivity,
    private val device: DeviceInfo,
    private val holder: DeviceViewHolder
) : CheckableRow() {

    override fun refreshState() {
        val prefs = activity.prefHelper.prefs
        val editor = prefs.edit().putInt("16", prefs.getInt("16", 0) + 1)
        if (checkBox?.isChecked == true) {
            editor.putBoolean("17", true)
        }
        editor.apply()
        activity.handleDeviceClick(device, holder)
    }
}
