/*
 * Lets the user tick devices for binding to the device passed in the "BindDevice" intent extra.
 * The device list is loaded by DeviceLoadFunction on the io scheduler and delivered on the main
 * thread to BindSubscriber. The search box is watched by DeviceSearchWatcher, and the toolbar
 * confirm button goes to BindConfirmClickListener. Each of these helpers gets the activity itself,
 * whose public collections hold the loaded list, filter, type and selection state. The adapter
 * reads the selection sets directly to tick each row.
 */
package com.soldavel.lms.activity.Bind

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.soldavel.lms.R
import app.scene.holder.CheckableDeviceViewHolder
import com.soldavel.lms.base.BaseActivity
import app.common.TextHighlighter
import app.common.ThemeColors
import app.ui.binding.ListSearchBinding
import app.ui.panel.BackClickListener
import app.ui.panel.BindConfirmClickListener
import app.ui.panel.BindSubscriber
import app.ui.panel.DeviceLoadFunction
import app.ui.panel.DeviceSearchWatcher
import app.ui.panel.DeviceSelectClickListener
import app.gateway.DeviceInfo
import app.device.model.DeviceInfo as SimpleBindDevice
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

class BindSelectDeviceActivity : BaseActivity() {
    /**
     * Stays null until the intent extra is read in onCreate.
     */
    var device: SimpleBindDevice? = null
    lateinit var ui: ListSearchBinding
    lateinit var adapter: SelectDeviceAdapter
    companion object {
        const val DEFAULT_VALUE = 0
    }

    var devices: ArrayList<DeviceInfo> = ArrayList()
    var filteredDevices: ArrayList<DeviceInfo> = ArrayList()
    var deviceTypes = HashSet<Int>()
    var selectedDeviceTypes = HashSet<Int>()
    /**
     * A row's checkbox is shown ticked if its uniqueId is in this set or in boundUniqueIds.
     */
    var selectedUniqueIds = HashSet<Long>()
    var boundUniqueIds = HashSet<Long>()
    var idToType = HashMap<Long, Int>()
    /**
     * Holds the load subscription so it can be cleared in onDestroy.
     */
    val disposables = CompositeDisposable()

    override fun createLayout(): ViewBinding {
        ui = ListSearchBinding.inflate(layoutInflater)
        return ui
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui.toolbar.toolbar.setLeftText(getString(R.string.back))
        ui.toolbar.toolbar.setCenterTitleText(getString(R.string.bind_to_group))
        ui.toolbar.toolbar.setLeftBackClickListener(BackClickListener(this))
        ui.toolbar.toolbar.setRightSaveText(getString(R.string.confirm))
        ui.toolbar.toolbar.setRightSaveClickListener(BindConfirmClickListener(this))


        // finish() does not return from onCreate, so without the extra the adapter and load below
        // are still set up with device left null.
        if (intent.hasExtra("BindDevice")) {
            device = intent.getSerializableExtra("BindDevice") as SimpleBindDevice
        } else {
            finish()
        }
        // The adapter starts on the full devices list with an empty key, so no text is highlighted
        // at first.
        adapter = SelectDeviceAdapter(this, devices, "")
        ui.recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        ui.recyclerView.adapter = adapter
        ui.searchInput.addTextChangedListener(DeviceSearchWatcher(this))
        disposables.add(Observable.defer(DeviceLoadFunction<Any>(this)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribeWith(BindSubscriber(this)))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the disposables before emptying the collections stops pending load results from
        // being delivered to this destroyed screen.
        disposables.clear()
        devices.clear()
        filteredDevices.clear()
        deviceTypes.clear()
        selectedDeviceTypes.clear()
        selectedUniqueIds.clear()
        boundUniqueIds.clear()
        idToType.clear()
    }

    /**
     * An inner class, so it reads the activity's boundUniqueIds and selectedUniqueIds directly.
     * list and key are mutable properties.
     */
    inner class SelectDeviceAdapter(
        val context: Context,
        var list: List<DeviceInfo>,
        var key: String
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // This cast holds because onCreateViewHolder always creates a
            // CheckableDeviceViewHolder.
            holder as CheckableDeviceViewHolder
            val device = list[position]
            val deviceType = device.deviceType

            holder.deviceCheckbox.isChecked = (boundUniqueIds.contains(device.uniqueId)
                    || selectedUniqueIds.contains(device.uniqueId))

            val deviceName = device.getDisplayName(context)
            val highlightKeyword = TextHighlighter(context, deviceName, key, ThemeColors.linkBlue).highlightKeyword()
            // When TextHighlighter returns null, the plain display name is shown without
            // highlighting.
            if (highlightKeyword != null) {
                holder.deviceName.text = highlightKeyword.spannable
            } else {
                holder.deviceName.text = deviceName
            }
            holder.deviceImage.setImageResource(device.displayImage)
            // A new listener is built on every bind with this adapter, the row's device and its
            // type, so a recycled holder always acts on its current item.
            holder.deviceWithCheckBoxLayout.setOnClickListener(DeviceSelectClickListener(this,device,deviceType))
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return CheckableDeviceViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.vh_bind_device_with_checkbox, parent, false)
            )
        }

    }

}
