package com.soldavel.lms.activity.Area

import app.gateway.DeviceInfo
import app.scene.holder.DeviceViewHolder
import app.ui.control.SwitchBase

/**
 * The two- and three-gang switch dialog of a row: each gang is switched on its own; the row is
 * redrawn when the dialog closes. (SwitchForwardListener hands the second switch to onSwitchThree
 * and the third to onSwitchTwo.)
 */
class SwitchControlCallback(
    private val adapter: AreaDeviceListActivity.DeviceAdapter,
    private val device: DeviceInfo,
    private val holder: DeviceViewHolder
) : SwitchBase() {

    override fun getStateOne(): Byte = device.isActive

    override fun getStateTwo(): Byte = device.onOff2

    override fun getStateThree(): Byte = device.onOff3

    override fun onSwitchOne(isOn: Boolean) {
        adapter.activity.settings.deviceControl.setFlags4(device, true, false, false, isOn)
        adapter.activity.markDeviceCommanded(holder.adapterPosition)
    }

    override fun onSwitchThree(isOn: Boolean) {
        adapter.activity.settings.deviceControl.setFlags4(device, false, true, false, isOn)
        adapter.activity.markDeviceCommanded(holder.adapterPosition)
    }

    override fun onSwitchTwo(isOn: Boolean) {
        adapter.activity.settings.deviceControl.setFlags4(device, false, false, true, isOn)
        adapter.activity.markDeviceCommanded(holder.adapterPosition)
    }

    override fun onReset() {
        adapter.notifyItemChanged(holder.adapterPosition)
    }
}
