package com.soldavel.lms.activity.Area

import app.gateway.DeviceInfo
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Supplier

/**
 * Reads the area's devices (with their stored states) for the list; run on an io thread.
 */
class ScanTaskCallable(private val activity: AreaDeviceListActivity) : Supplier<ObservableSource<ArrayList<DeviceInfo>>> {

    override fun get(): ObservableSource<ArrayList<DeviceInfo>> {
        return Observable.just(ArrayList(activity.settings.groupStore.listMembers(activity, activity.area)))
    }
}
