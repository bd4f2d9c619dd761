package com.soldavel.lms.activity.Area

import android.view.View
import app.gateway.DeviceInfo
import app.scene.holder.DeviceViewHolder

/**
 * A tap on a row opens the device's controls or settings.
 */
class DeviceClickListener(
    private val adapter: AreaDeviceListActivity.DeviceAdapter,
    private val device: DeviceInfo,
    private val holder: DeviceViewHolder
) : View.OnClickListener {

    override fun onClick(v: View?) {
        adapter.onDeviceContentClick(device, holder)
    }
}
