package com.soldavel.lms.activity.Area

import app.device.status.ItemKind
import app.gateway.DeviceInfo
import io.reactivex.rxjava3.observers.DisposableObserver
import java.util.Timer
import java.util.TimerTask

/**
 * Shows the loaded devices and starts the area refresh: every 2 s the rows on screen are polled
 * (unless the user has just sent a command), and every 2 s the rows are redrawn so that devices that
 * stopped answering show offline.
 */
class AreaDeviceListSubscriber(private val activity: AreaDeviceListActivity) : DisposableObserver<ArrayList<DeviceInfo>>() {

    override fun onNext(devices: ArrayList<DeviceInfo>) {
        activity.areaDeviceList.clear()
        activity.areaDeviceList.addAll(devices)
        activity.lastCommandTimes = LongArray(devices.size)
        activity.adapter.notifyDataSetChanged()
        activity.settings.startTimeoutTimer(ItemKind.AREA)
        activity.timer = Timer()
        activity.timerTask = object : TimerTask() {
            override fun run() {
                if (!activity.isRefreshing && System.currentTimeMillis() - activity.lastUserActionTime > 2000) {
                    activity.isRefreshing = true
                    activity.runOnUiThread {
                        activity.refreshOnlineStatus()
                        activity.isRefreshing = false
                    }
                }
            }
        }
        activity.offlineRefreshTask = object : TimerTask() {
            override fun run() {
                activity.runOnUiThread { activity.adapter.notifyDataSetChanged() }
            }
        }
        activity.timer.schedule(activity.timerTask, 500L, 2000L)
        activity.timer.schedule(activity.offlineRefreshTask, 3000L, 2000L)
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }

    override fun onComplete() {
    }
}
