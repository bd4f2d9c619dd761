package com.soldavel.lms.activity.Area

import androidx.recyclerview.widget.RecyclerView

/**
 * When the list comes to rest, the rows now on screen are polled for their state.
 */
class DeviceListScrollListener(private val activity: AreaDeviceListActivity) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            activity.refreshOnlineStatus()
        }
    }
}
