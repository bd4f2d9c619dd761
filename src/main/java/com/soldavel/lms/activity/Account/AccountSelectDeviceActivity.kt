/*
 * Lets the user pick devices from a list that shows either a root level of areas and devices or
 * the devices of one opened area. The isRootLevel flag decides which list the adapter reads:
 * showList at the root, areaDevices inside an area. Each checkbox toggle updates the device's
 * isChecked and checkedDevices, then refreshes the footer count and the select-all checkbox.
 * Loading runs through Observable.defer with DeviceLoader on the IO scheduler, and
 * AccountDeviceSubscriber receives the result on the main thread. The subscriber is held in
 * disposables so onDestroy can cancel it before the lists are cleared.
 */
package com.soldavel.lms.activity.Account

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.soldavel.lms.R
import app.scene.holder.AreaViewHolder
import app.scene.holder.SceneDeviceViewHolder
import com.soldavel.lms.base.BaseActivity
import app.ui.binding.ListFormBinding
import app.model.holder.DeviceListWrapper
import app.account.listener.AccountDeviceSubscriber
import app.account.listener.DeviceLoader
import app.account.listener.DeviceSearchFocusListener
import app.account.listener.DeviceSearchWatcher
import app.common.TextHighlighter
import app.device.model.AreaInfo
import app.device.model.ScheduleInfo

import org.greenrobot.eventbus.Subscribe

import unnamed.AccountSelectDeviceClickListener
import unnamed.AccountSelectDeviceSelectAllListener
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

class AccountSelectDeviceActivity : BaseActivity() {

    lateinit var ui: ListFormBinding

    lateinit var adapter: DeviceAdapter

    var devices: ArrayList<ScheduleInfo> = ArrayList()

    @JvmField
    val checkedDevices: HashMap<Long, ScheduleInfo> = HashMap()

    var positionToId: HashMap<Int, Long> = HashMap()

    var deviceById: HashMap<Long, ScheduleInfo> = HashMap()

    var deviceIds: HashSet<Long> = HashSet()

    @JvmField
    var areas: ArrayList<AreaInfo> = ArrayList()

    /**
     * Drives the adapter: true reads showList, false reads areaDevices, and the Back key uses it
     * to leave an area before closing the screen.
     */
    var pendingDevices: ArrayList<ScheduleInfo> = ArrayList()

    var tempDevices: ArrayList<ScheduleInfo> = ArrayList()

    var areaDevices: ArrayList<ScheduleInfo> = ArrayList()

    /**
     * Root-level rows mixing AreaInfo and ScheduleInfo items; getItemViewType tells them apart by
     * runtime type.
     */
    @JvmField
    var showList: ArrayList<Any> = ArrayList()

    /**
     * Only its size is read here, as the total that a full selection must match.
     */
    @JvmField
    var allDevices: ArrayList<ScheduleInfo> = ArrayList()

    var cachedDevices: ArrayList<ScheduleInfo> = ArrayList()

    @JvmField
    var isRootLevel: Boolean = true

    @JvmField
    var currentArea: AreaInfo = AreaInfo()

    @JvmField
    var areasByPosition: HashMap<Int, AreaInfo> = HashMap()

    val disposables = CompositeDisposable()

    override fun createLayout(): ViewBinding {
        ui = ListFormBinding.inflate(layoutInflater)
        return ui
    }

    override fun onBackPressed() {
        // Inside an area, Back returns to the root list instead of closing the screen.
        if (!this.isRootLevel) {
            showRootList()
        } else {
            finish()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.ui.toolbar.toolbar.setLeftText(getString(R.string.cancel))
        this.ui.toolbar.toolbar.setCenterTitleText(getString(R.string.select_device))
        // The left and right toolbar buttons share one listener class, told apart by the indices 0
        // and 1; the select-all checkbox and subtitle do the same below.
        this.ui.toolbar.toolbar.setLeftBackClickListener(AccountSelectDeviceClickListener(0, this))
        this.ui.toolbar.toolbar.setRightSaveText(getString(R.string.save))
        this.ui.toolbar.toolbar.setRightSaveClickListener(AccountSelectDeviceClickListener(1, this))
        this.adapter = DeviceAdapter(this, "")
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        this.ui.recyclerView.layoutManager = LinearLayoutManager(this, 1, false)
        this.ui.recyclerView.adapter = this.adapter
        this.ui.checkBox.setOnClickListener(AccountSelectDeviceSelectAllListener(0, this))
        this.ui.searchInput.addTextChangedListener(DeviceSearchWatcher(this))
        this.ui.searchInput.onFocusChangeListener = DeviceSearchFocusListener(this)
        this.ui.subtitleView.setOnClickListener(AccountSelectDeviceSelectAllListener(1, this))
        // Load the devices on a background scheduler and deliver them on the main thread
        val source = Observable.defer<String>(DeviceLoader(this)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        val subscriber = AccountDeviceSubscriber(this)
        source.subscribe(subscriber)
        // Registering the subscriber here lets onDestroy cancel a load that is still running.
        disposables.add(subscriber)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing first stops a late result from being delivered into lists that are being
        // cleared.
        disposables.dispose()
        this.devices.clear()
        this.checkedDevices.clear()
        this.positionToId.clear()
        this.deviceById.clear()
        this.deviceIds.clear()
        this.areas.clear()
        this.pendingDevices.clear()
        this.tempDevices.clear()
        this.areaDevices.clear()
        this.showList.clear()
        this.allDevices.clear()
        this.cachedDevices.clear()
        this.areasByPosition.clear()
    }

    /**
     * Sticky, so the most recently posted list is delivered even when it was posted before this
     * screen subscribed.
     */
    @Subscribe(sticky = true)
    fun onSelectScheduleDeviceEvent(event: DeviceListWrapper) {
        // Empties the previous list object before devices is pointed at the event's list.
        this.devices.clear()
        this.devices = event.list
    }

    fun showRootList() {
        this.isRootLevel = true
        this.ui.checkBox.visibility = View.VISIBLE
        // A full refresh is needed because getItemCount and getItemViewType switch source lists
        // when isRootLevel changes.
        this.adapter.notifyDataSetChanged()
    }

    /**
     * The caller must set device.isChecked before calling; this only mirrors that flag into
     * checkedDevices, so repeated calls with the same state change nothing.
     */
    fun onDeviceChecked(device: ScheduleInfo) {
        if (device.isChecked) {
            if (!this.checkedDevices.containsKey(device.uniqueId)) {
                this.checkedDevices[device.uniqueId] = device
            }
        } else if (this.checkedDevices.containsKey(device.uniqueId)) {
            this.checkedDevices.remove(device.uniqueId)
        }

        // With nothing selected, clear the check mark of every area whose devices are all unchecked
        if (this.checkedDevices.size == 0) {
            // Runs only when the selection is empty; an area with 3 devices, all unchecked, gives
            // unCheckNum 3 equal to its size 3, so its flag is cleared.
            for (area in this.areas) {
                var unCheckNum = 0
                for (house in area.areaDeviceList) {
                    if (!house.isChecked) {
                        unCheckNum++
                    }
                }
                if (unCheckNum == area.areaDeviceList.size) {
                    area.isChecked = false
                }
            }
        }
    }

    fun updateSelectAllState() {
        this.ui.footerLabel.text = this.checkedDevices.size.toString()
        // Select-all shows checked when the counts match, for example 5 of 5; with no devices at
        // all, 0 equals 0 and it is checked too.
        this.ui.checkBox.isChecked = this.allDevices.size == this.checkedDevices.size
    }

    /**
     * Inner class that reads the activity's lists directly; key is the text matched against device
     * names for highlighting.
     */
    inner class DeviceAdapter(val context: Context, var key: String) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return if (this@AccountSelectDeviceActivity.isRootLevel) {
                this@AccountSelectDeviceActivity.showList.size
            } else {
                // Inside an area the count comes from the copied area list, not showList.
                this@AccountSelectDeviceActivity.areaDevices.size
            }
        }

        override fun getItemViewType(position: Int): Int {
            // Types: 1 for an area, 2 for a group device, 3 for any other device; a root row of
            // another type also gets 3.
            return if (this@AccountSelectDeviceActivity.isRootLevel) {
                when {
                    this@AccountSelectDeviceActivity.showList[position] is AreaInfo -> 1
                    this@AccountSelectDeviceActivity.showList[position] is ScheduleInfo -> {
                        val device = this@AccountSelectDeviceActivity.showList[position] as ScheduleInfo
                        when {
                            device.isGroup -> 2
                            else -> 3
                        }
                    }
                    else -> 3
                }
            } else {
                val device = this@AccountSelectDeviceActivity.areaDevices[position]
                when {
                    device.isGroup -> 2
                    else -> 3
                }
            }
        }

        override fun onBindViewHolder(holderSource: RecyclerView.ViewHolder, position: Int) {
            // Picks the row from the same list getItemCount used, so positions stay in range for
            // the current level.
            val item = if (this@AccountSelectDeviceActivity.isRootLevel) {
                this@AccountSelectDeviceActivity.showList[position]
            } else {
                this@AccountSelectDeviceActivity.areaDevices[position]
            }

            // The last row has no divider line
            if (position == itemCount - 1) {
                // Visibility is set in both branches because recycled holders keep the state of
                // the row they last showed.
                when (holderSource) {
                    is AreaViewHolder -> {
                        holderSource.sceneAreaImageLine.visibility = View.GONE
                    }
                    is SceneDeviceViewHolder -> {
                        holderSource.imageLine.visibility = View.GONE
                    }
                }
            } else {
                when (holderSource) {
                    is AreaViewHolder -> {
                        holderSource.sceneAreaImageLine.visibility = View.VISIBLE
                    }
                    is SceneDeviceViewHolder -> {
                        holderSource.imageLine.visibility = View.VISIBLE
                    }
                }
            }
            when (holderSource) {
                is AreaViewHolder -> {
                    if (item is AreaInfo) {
                        holderSource.areaCheckbox.visibility = View.VISIBLE
                        holderSource.areaCheckbox.isChecked = item.isChecked
                        holderSource.areaCheckboxLL.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(source: View) {
                                // Toggling an area pushes its new state to every device in it and
                                // syncs each into checkedDevices, then refreshes the count once
                                // after the loop.
                                item.isChecked = !item.isChecked
                                holderSource.areaCheckbox.isChecked = item.isChecked
                                for (house in item.areaDeviceList) {
                                    house.isChecked = item.isChecked
                                    this@AccountSelectDeviceActivity.onDeviceChecked(house)
                                }
                                this@AccountSelectDeviceActivity.updateSelectAllState()
                            }
                        })
                        holderSource.sceneAreaNameTv.setText(item.areaName)
                        // Opening an area shows only its devices
                        holderSource.sceneAreaFL.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(source: View) {
                                // Switching level hides select-all and copies the area's devices,
                                // so clearing areaDevices later does not empty the area's own
                                // list.
                                this@AccountSelectDeviceActivity.isRootLevel = false
                                this@AccountSelectDeviceActivity.currentArea = item
                                this@AccountSelectDeviceActivity.ui.checkBox.visibility = View.GONE
                                this@AccountSelectDeviceActivity.areaDevices.clear()
                                this@AccountSelectDeviceActivity.areaDevices.addAll(item.areaDeviceList)
                                this@DeviceAdapter.notifyDataSetChanged()
                            }
                        })
                    }
                }
                is SceneDeviceViewHolder -> {
                    if (item is ScheduleInfo) {
                        holderSource.hideSwitch()
                        val name = item.deviceName
                        // Name is highlighted where key matches, in the given blue; a null result
                        // falls back to the plain name.
                        val result = TextHighlighter(context, name, this.key, Color.parseColor("#0081cc")).highlightKeyword()
                        if (result != null) {
                            holderSource.nameText.setText(result.getSpannable())
                        } else {
                            holderSource.nameText.setText(name)
                        }
                        holderSource.imageView.setImageResource(item.deviceDisplayImage)
                        holderSource.checkBox.isChecked = item.isChecked
                        holderSource.deviceLayout.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(source: View) {
                                val checkDevice = item as ScheduleInfo
                                // The device flag is flipped before onDeviceChecked, which depends
                                // on the new value.
                                checkDevice.isChecked = !checkDevice.isChecked
                                holderSource.checkBox.isChecked = checkDevice.isChecked
                                this@AccountSelectDeviceActivity.onDeviceChecked(checkDevice)
                                this@AccountSelectDeviceActivity.updateSelectAllState()
                            }
                        })
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
            when (type) {
                // Group and plain devices share the device row layout; type 1 and any other value
                // get the area row.
                2, 3 -> {
                    return SceneDeviceViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_scene_device, parent, false))
                }
                else -> {
                    return AreaViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_scene_area, parent, false))
                }
            }
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0x0
    }
}
