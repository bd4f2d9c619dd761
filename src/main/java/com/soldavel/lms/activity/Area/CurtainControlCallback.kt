/*
 * Passes one curtain row's dialog actions to the device-control API and marks that row as just
 * commanded, while the dialog reads its slider position and mode back from the row's DeviceInfo.
 */
package com.soldavel.lms.activity.Area

import app.gateway.DeviceInfo
import app.scene.holder.DeviceViewHolder
import app.ui.control.CurtainBase

/**
 * The curtain dialog of a row: open (1), close (2) and stop (3), and the position slider; the row is
 * redrawn when the dialog closes.
 */
class CurtainControlCallback(
    private val adapter: AreaDeviceListActivity.DeviceAdapter,
    private val device: DeviceInfo,
    private val holder: DeviceViewHolder
) : CurtainBase() {

    /**
     * The stored progress is cut to an Int, so the slider starts at the device's last known
     * position.
     */
    override fun getPosition(): Int = device.curtainStateProgress.toInt()

    override fun getMode(): Byte = device.curtainState

    override fun onProgress(progress: Int) {
        // The slider value goes out through setWhite, while the buttons use setByte with a fixed
        // code.
        adapter.activity.settings.deviceControl.setWhite(device, progress)
        // adapterPosition is read at the moment of the click, so it matches the adapter's current
        // order even if rows moved after binding; it is -1 once the row has left the adapter.
        adapter.activity.markDeviceCommanded(holder.adapterPosition)
    }

    override fun onOpenClick() {
        adapter.activity.settings.deviceControl.setByte(device, 1)
        adapter.activity.markDeviceCommanded(holder.adapterPosition)
    }

    override fun onCloseClick() {
        adapter.activity.settings.deviceControl.setByte(device, 2)
        adapter.activity.markDeviceCommanded(holder.adapterPosition)
    }

    override fun onStopClick() {
        adapter.activity.settings.deviceControl.setByte(device, 3)
        adapter.activity.markDeviceCommanded(holder.adapterPosition)
    }

    override fun onReset() {
        // Redrawing the row drops any state the dialog showed, so the row again shows the values
        // held in device.
        adapter.notifyItemChanged(holder.adapterPosition)
    }
}
