/*
 * Shows the devices of one group, passed as the "Device" extra, and closes at once when that extra
 * is missing. The list is loaded by GroupDevicesLoader on an io thread, and the result reaches
 * GroupDevicesSubscriber on the main thread. The subscriber is kept in a CompositeDisposable that
 * onDestroy disposes.
 */
package com.soldavel.lms.activity.Group

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.gateway.DeviceInfo
import app.list.adapter.DeviceListAdapter
import app.ui.binding.ListRelativeBinding
import app.group.ui.GroupDevicesFinishListener
import app.group.ui.GroupDevicesLoader
import app.group.ui.GroupDevicesSubscriber
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

class GroupDevicesListActivity : BaseActivity() {
	
	private lateinit var ui: ListRelativeBinding
	lateinit var group: DeviceInfo
	/**
	 * This same instance is handed to the adapter, so anything that fills it changes what the list
	 * shows.
	 */
	var deviceList = ArrayList<DeviceInfo>()
	var selectedIds = HashSet<Int>()
	lateinit var adapter: DeviceListAdapter
	var checkedPosition = -1

	private val disposables = CompositeDisposable()

	override fun createLayout(): ViewBinding {
		ui = ListRelativeBinding.inflate(layoutInflater)
		return ui
	}
	
	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		
		if (intent.hasExtra("Device")) {
			// The cast throws if the extra is null or not a DeviceInfo.
			group = intent.getSerializableExtra("Device") as DeviceInfo
		} else {
			// Return after finish(), because the toolbar setup below reads group.
			finish()
			return
		}

		ui.toolbar.toolbar.setLeftText(getString(R.string.discard))
		ui.toolbar.toolbar.setCenterTitleText(group.getDisplayName(this@GroupDevicesListActivity))
		ui.toolbar.toolbar.setLeftBackClickListener(GroupDevicesFinishListener(this@GroupDevicesListActivity))

		ui.recyclerView.layoutManager = LinearLayoutManager(this@GroupDevicesListActivity, RecyclerView.VERTICAL, false)

		adapter = DeviceListAdapter(this@GroupDevicesListActivity, deviceList, false, false)
		ui.recyclerView.adapter = adapter

		val subscriber = GroupDevicesSubscriber(this)
		// defer runs the loader only when the subscription is made, and subscribeOn moves that
		// work onto the io scheduler.
		Observable.defer(GroupDevicesLoader<Any>(this))
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(subscriber)
		// Keeping the subscriber here lets onDestroy cut it off, so a late result is not delivered
		// to a destroyed activity.
		disposables.add(subscriber)

	}
	
	override fun onDestroy() {
		super.onDestroy()
		// Once disposed, the CompositeDisposable also disposes anything added to it later.
		disposables.dispose()
		// The lists are emptied only after super.onDestroy() and disposables.dispose() have run.
		deviceList.clear()
		selectedIds.clear()
	}
	
}
