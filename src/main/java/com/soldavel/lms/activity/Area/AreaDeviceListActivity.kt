/*
 * Lists the devices of one area in a RecyclerView, lets the user control each one through
 * type-specific dialogs or settings screens, and keeps the rows in step with device reports
 * arriving over EventBus. The device list comes from a deferred RxJava source run on the io
 * scheduler and delivered on the main thread. DeviceAdapter binds each row by deviceType, and
 * onDeviceContentClick picks a dialog or an activity for a tapped device. Every @Subscribe handler
 * passes its event's address, endpoint and gateway index to dispatchDeviceEvent, which applies an
 * updater to the matching rows and redraws them unless a dialog commanded that row in the last
 * 2000 ms. refreshOnlineStatus and dispatchDeviceEvent share retryStates: polling a visible device
 * raises its counter, a report for it resets the counter, and a counter at RETRY_MAX_COUNT makes
 * the row show offline.
 */
package com.soldavel.lms.activity.Area

import app.util.DeviceFormatters
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewbinding.ViewBinding
import com.soldavel.lms.R
import app.scene.holder.DeviceViewHolder
import com.soldavel.lms.base.BaseActivity
import ui.dialog.ConfirmClickListener
import com.soldavel.lms.databinding.ActivityRecycleListBinding
import app.ui.control.ColorLightPanel
import app.ui.control.MultiLightPanel
import app.ui.control.SingleLightPanel
import app.ui.control.CheckableRow as TipsCallback
import app.ui.panel.FinishClickListener
import unnamed.DeviceSwitchListener
import app.common.PrefHelper
import app.bean.DeviceAddressInfo
import app.bean.DeviceAddressRecord
import app.bean.DeviceSettings
import app.bean.DeviceSettings2
import app.bean.DeviceStateReport
import app.bean.ExtendedCommand
import app.bean.ExtendedDeviceInfo
import app.bean.MicrowaveDeviceParamsEvent
import app.bean.MicrowaveGroupParamsEvent
import app.bean.ControlCommand as StandardDeviceStateEvent
import app.bean.ControlCommand
import app.gateway.DeviceInfo
import app.device.status.ItemKind
import app.state.GlobalState
import app.device.model.AreaInfo as SimpleArea
import app.dali.model.DeviceRecord
import app.util.ByteUtils as FormatHelper
import dali.setup.AuthFrame
import java.util.Collections
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.Subscribe
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Lifecycle order matters here: createLayout has to have set ui before onCreate touches the
 * toolbar, onCreate starts the scan and only then sets prefHelper, and onDestroy cancels the
 * timers, empties both collections and disposes the scan subscription. Everything below shares
 * areaDeviceList, lastCommandTimes and retryStates on this one instance.
 */
class AreaDeviceListActivity : BaseActivity() {
    /**
     * Set only in createLayout. onCreate, the adapter's bind path and refreshOnlineStatus all read
     * it, so createLayout has to run before any of them.
     */
    lateinit var ui: ActivityRecycleListBinding
    /**
     * Read from the serialized "Area" extra in onCreate; this file only uses its areaName, as the
     * toolbar title.
     */
    lateinit var area: SimpleArea
    /**
     * Created in onCreate. Event handlers, dialog callbacks and the panels' refresh paths all call
     * notifyItemChanged on it by list position.
     */
    lateinit var adapter: DeviceAdapter
    /**
     * Rows of the list, in adapter order. dispatchDeviceEvent reads lastCommandTimes at each
     * matching position, so that array needs an entry for every row. Emptied in onDestroy.
     */
    var areaDeviceList: MutableList<DeviceInfo> = Collections.synchronizedList(ArrayList())
    /**
     * timer, timerTask and offlineRefreshTask are only torn down in this file: onDestroy cancels
     * both tasks and then the Timer, so no further runs are scheduled once the activity is gone.
     */
    lateinit var timer: Timer
    lateinit var timerTask: TimerTask
    lateinit var offlineRefreshTask: TimerTask
    var isRefreshing = false
    /**
     * Wall-clock millis of the most recent control action, stamped by markUserAction from dialog
     * callbacks and from each device handled in refreshOnlineStatus.
     */
    var lastUserActionTime = 0L
    /**
     * Per-row time of the last command sent from a dialog. markDeviceCommanded writes it, and
     * dispatchDeviceEvent reads it to hold back redraws for 2000 ms. It starts with length 0, so
     * every markDeviceCommanded call is dropped by its bounds check until a longer array is
     * assigned.
     */
    var lastCommandTimes = LongArray(0)
    /**
     * Holds the scan subscriber so onDestroy can dispose it in one call; once the composite is
     * disposed, it also disposes anything added to it later.
     */
    val compositeDisposable = CompositeDisposable()
    /**
     * Assigned at the end of onCreate and read only in onDeviceContentClick, for the tips-dialog
     * settings stored under the keys "17" and "16".
     */
    lateinit var prefHelper: PrefHelper

    /**
     * Per-device liveness counter. refreshOnlineStatus raises it while a visible device is polled,
     * and dispatchDeviceEvent zeroes it when a report for that device arrives. onBindViewHolder
     * treats a count at RETRY_MAX_COUNT or more as offline.
     */
    class DeviceRetryState {
        /**
         * Polls without a reply since the last report. A new entry starts at 1, and increments
         * stop at RETRY_MAX_COUNT.
         */
        var retryCount: Int = 0
        /**
         * Millis of the last counted poll or of the last reset. A new poll only counts once more
         * than 2000 ms have passed since this time.
         */
        var lastRetryTime: Long = 0L
    }

    companion object {
        /**
         * Number of unanswered polls after which a device shows as offline. The count starts at 1
         * and rises at most once per 2000 ms, so reaching 6 takes at least six polls spread over
         * more than 10 seconds.
         */
        private const val RETRY_MAX_COUNT = 6
    }

    /**
     * Keyed by deviceKey. An entry also acts as a gate: dispatchDeviceEvent drops reports for a
     * non-0xFF endpoint whose key is missing. Only refreshOnlineStatus creates entries, so a
     * device must have been polled while visible before such reports are applied.
     */
    val retryStates = HashMap<String, DeviceRetryState>()

    /**
     * The only place ui is assigned. The binding is kept so later code can reach the toolbar and
     * the RecyclerView.
     */
    override fun createLayout(): ViewBinding {
        ui = ActivityRecycleListBinding.inflate(layoutInflater)
        return ui
    }

    /**
     * Sets up the toolbar and the list, then subscribes to the device scan. getItemCount reads
     * areaDeviceList, so the list shows no rows until that list has entries.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The area arrives as a Serializable extra under the key "Area".
        if (intent.hasExtra("Area")) {
            area = intent.getSerializableExtra("Area") as SimpleArea
        } else {
            finish()
        }
        // The left side of the toolbar carries the group_select label and the back action; the
        // centre title is the area's name.
        ui.toolbar.toolbar.setLeftText(getString(R.string.group_select))
        ui.toolbar.toolbar.setCenterTitleText(area.areaName)
        ui.toolbar.toolbar.setLeftBackClickListener(FinishClickListener(this))
        adapter = DeviceAdapter()
        ui.recycleListView.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL,
            false
        )
        ui.recycleListView.adapter = adapter
        ui.recycleListView.addOnScrollListener(DeviceListScrollListener(this))
        // All item animations are switched off, change animations included, so the frequent
        // notifyItemChanged calls from reports and dialog refreshes rebind rows in place instead
        // of cross-fading them.
        ui.recycleListView.itemAnimator!!.addDuration = 0L
        ui.recycleListView.itemAnimator!!.changeDuration = 0L
        ui.recycleListView.itemAnimator!!.moveDuration = 0L
        ui.recycleListView.itemAnimator!!.removeDuration = 0L
        (ui.recycleListView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // The device list comes from ScanTaskCallable and reaches AreaDeviceListSubscriber. The
        // subscriber is also handed to compositeDisposable, the same object onDestroy calls dispose()
        // on.
        val deviceSource = Observable.defer(ScanTaskCallable(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val subscriber = AreaDeviceListSubscriber(this)
        deviceSource.subscribe(subscriber)
        compositeDisposable.add(subscriber)
        // Fetched after the scan is subscribed; it is first needed when a row is tapped.
        this.prefHelper = PrefHelper.getInstance(this)
    }

    /**
     * Tear-down order: stop the timers, drop the rows and retry state, dispose the scan, stop the
     * settings timer and queues, and finally clear GlobalState.updating.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Each task is cancelled before the Timer, so no further run of either is scheduled.
        // Timer.cancel then lets the timer thread end once any running task returns.
        timerTask.cancel()
        offlineRefreshTask.cancel()
        timer.cancel()
        areaDeviceList.clear()
        retryStates.clear()
        compositeDisposable.dispose()
        settings.stopTimer()
        settings.clearQueues()
        GlobalState.updating = false
    }

    /**
     * Records when the user last acted; called from dialog callbacks and from refreshOnlineStatus.
     */
    private fun markUserAction() {
        lastUserActionTime = System.currentTimeMillis()
    }

    /**
     * Stamps the time a command went to the row at index. Positions outside lastCommandTimes are
     * ignored. That covers RecyclerView.NO_POSITION (-1), which adapterPosition returns for a
     * holder that is no longer bound, and it covers the empty initial array.
     */
    fun markDeviceCommanded(index: Int) {
        if (index < lastCommandTimes.size && index >= 0) {
            lastCommandTimes[index] = System.currentTimeMillis()
        }
    }

    // Key of a device in retryStates: gateway index, device address and endpoint as hex
    fun deviceKey(device: DeviceInfo): String {
        return FormatHelper.toHexString(FormatHelper.intToBytesBigEndian(device.gatewayInfoIndex)) +
                FormatHelper.toHexString(device.deviceAddress) +
                FormatHelper.toHexByte(device.endpoint)
    }

    /**
     * Opens the control dialog for a light. Types 1, 40002 and 60002 get a three-way, two-way or
     * single brightness panel. Types 2, 50002 and 70002 get a colour-temperature panel, and type
     * 13 gets a colour panel. Each panel writes its values into device and sends them through
     * settings, and several callbacks stamp markDeviceCommanded so that the next 2000 ms of
     * reports don't redraw the row. Other types do nothing.
     */
    fun handleDeviceClick(device: DeviceInfo, holder: DeviceViewHolder) {
        when (device.deviceType) {
            1, 40002, 60002 -> {
                // Checked before isTwoWayLightType. Each multi-way branch returns, so the
                // single-light dialog below opens only for lights that are neither three-way nor
                // two-way.
                if (device.isThreeWayLightType) {
                    showTwoOrThreeWayDialog(
                        FormatHelper.bytesToString(device.deviceName),
                        true,
                        object : MultiLightPanel() {
                            // Snapshots are taken when the dialog opens. The getters return these
                            // values, so later writes to device do not change what the getters
                            // report.
                            private var isActive = device.isActive
                            private var onOff2 = device.onOff2
                            private var onOff3 = device.onOff3
                            private var brightness = device.brightness
                            private var brightness2 = device.brightness2
                            private var brightness3 = device.brightness3
                            // getLightBrightness1 to 3 return the three channel on flags as bytes.
                            // getLightMode, getLightColor and getLightTemperature return the three
                            // brightness levels.
                            override fun getLightBrightness1(): Byte {
                                return isActive
                            }

                            override fun getLightBrightness2(): Byte {
                                return onOff2
                            }

                            override fun getLightBrightness3(): Byte {
                                return onOff3
                            }

                            override fun getLightMode(): Int {
                                return brightness
                            }

                            override fun getLightColor(): Int {
                                return brightness2
                            }

                            override fun getLightTemperature(): Int {
                                return brightness3
                            }

                            // Writes channel 1's on flag into the model and sends all three switch
                            // states. In setAllFlags each channel value follows a boolean: here
                            // the one before onOff1 is true, while onLightSwitchChanged and
                            // onLightSwitchStop set the one before onOff2 and onOff3. The second
                            // argument is true in this three-way panel and false in the two-way
                            // one.
                            override fun updateLightSwitches(
                                onOff1: Boolean,
                                onOff2: Boolean,
                                onOff3: Boolean
                            ) {
                                device.isActive = (if (onOff1) 1 else 0).toByte()
                                settings.setAllFlags(
                                    device,
                                    true,
                                    true,
                                    onOff1,
                                    false,
                                    onOff2,
                                    false,
                                    onOff3
                                )
                                markUserAction()
                            }

                            // Moving a channel's slider also switches that channel on in the
                            // model; isActive is channel 1's flag. The three booleans of
                            // setFlagsWithLevel pick the channel, with exactly one of them true
                            // each time.
                            override fun onLightBrightness1Changed(value: Int) {
                                device.isActive = 1
                                device.brightness = value
                                settings.setFlagsWithLevel(
                                    device,
                                    value,
                                    true,
                                    false,
                                    false
                                )
                                markUserAction()
                            }

                            // Same model update and command as the Changed callback, so the final
                            // slider value is sent once more when the drag ends.
                            override fun onLightBrightness1Stop(value: Int) {
                                device.isActive = 1
                                device.brightness = value
                                settings.setFlagsWithLevel(
                                    device,
                                    value,
                                    true,
                                    false,
                                    false
                                )
                                markUserAction()
                            }

                            // Channel 2 uses onOff2 and brightness2 and is selected by the middle
                            // boolean.
                            override fun onLightBrightness2Changed(value: Int) {
                                device.onOff2 = 1
                                device.brightness2 = value
                                settings.setFlagsWithLevel(
                                    device,
                                    value,
                                    false,
                                    true,
                                    false
                                )
                                markUserAction()
                            }

                            override fun onLightBrightness2Stop(value: Int) {
                                device.onOff2 = 1
                                device.brightness2 = value
                                settings.setFlagsWithLevel(
                                    device,
                                    value,
                                    false,
                                    true,
                                    false
                                )
                                markUserAction()
                            }

                            // Channel 3 uses onOff3 and brightness3 and is selected by the last
                            // boolean.
                            override fun onLightBrightness3Changed(value: Int) {
                                device.onOff3 = 1
                                device.brightness3 = value
                                settings.setFlagsWithLevel(
                                    device,
                                    value,
                                    false,
                                    false,
                                    true
                                )
                                markUserAction()
                            }

                            override fun onLightBrightness3Stop(value: Int) {
                                device.onOff3 = 1
                                device.brightness3 = value
                                settings.setFlagsWithLevel(
                                    device,
                                    value,
                                    false,
                                    false,
                                    true
                                )
                                markUserAction()
                            }

                            // Groups also get startBlink. The row is then stamped as commanded and
                            // redrawn from the model.
                            override fun refresh() {
                                if (device.isGroup) {
                                    settings.deviceControl.startBlink(device)
                                }
                                markUserAction()
                                markDeviceCommanded(holder.adapterPosition)
                                adapter.notifyItemChanged(holder.adapterPosition)
                            }

                            // Writes only channel 2's flag into the model and sets the boolean
                            // before onOff2 in setAllFlags; channels 1 and 3 go out with the
                            // values given.
                            override fun onLightSwitchChanged(
                                onOff1: Boolean,
                                onOff2: Boolean,
                                onOff3: Boolean
                            ) {
                                device.onOff2 = (if (onOff2) 1 else 0).toByte()
                                settings.setAllFlags(
                                    device,
                                    true,
                                    false,
                                    onOff1,
                                    true,
                                    onOff2,
                                    false,
                                    onOff3
                                )
                                markUserAction()
                            }

                            // The channel 3 counterpart: only onOff3 is written back, and the
                            // boolean before onOff3 is the one set.
                            override fun onLightSwitchStop(
                                onOff1: Boolean,
                                onOff2: Boolean,
                                onOff3: Boolean
                            ) {
                                device.onOff3 = (if (onOff3) 1 else 0).toByte()
                                settings.setAllFlags(
                                    device,
                                    true,
                                    false,
                                    onOff1,
                                    false,
                                    onOff2,
                                    true,
                                    onOff3
                                )
                                markUserAction()
                            }
                        })
                    // Returning here keeps the two-way and single-light dialogs from also opening.
                    return
                }
                // Two-way lights use the same callbacks as above, but only two channels are
                // snapshotted and this panel does not override onLightSwitchStop.
                if (device.isTwoWayLightType) {
                    showTwoOrThreeWayDialog(
                        FormatHelper.bytesToString(device.deviceName),
                        false,
                        object : MultiLightPanel() {
                            // Only channels 1 and 2 are captured, and the channel-3 getters are
                            // not overridden here.
                            private var isActive = device.isActive
                            private var onOff2 = device.onOff2
                            private var brightness = device.brightness
                            private var brightness2 = device.brightness2
                            override fun getLightBrightness1(): Byte {
                                return isActive
                            }

                            override fun getLightBrightness2(): Byte {
                                return onOff2
                            }

                            override fun getLightMode(): Int {
                                return brightness
                            }

                            override fun getLightColor(): Int {
                                return brightness2
                            }

                            // The second setAllFlags argument is false here, against true in the
                            // three-way panel. onOff3 is still passed through.
                            override fun updateLightSwitches(
                                onOff1: Boolean,
                                onOff2: Boolean,
                                onOff3: Boolean
                            ) {
                                device.isActive = (if (onOff1) 1 else 0).toByte()
                                settings.setAllFlags(
                                    device,
                                    false,
                                    true,
                                    onOff1,
                                    false,
                                    onOff2,
                                    false,
                                    onOff3
                                )
                                markUserAction()
                            }

                            override fun onLightBrightness1Changed(value: Int) {
                                device.isActive = 1
                                device.brightness = value
                                settings.setFlagsWithLevel(
                                    device,
                                    value,
                                    true,
                                    false,
                                    false
                                )
                                markUserAction()
                            }

                            override fun onLightBrightness1Stop(value: Int) {
                                device.isActive = 1
                                device.brightness = value
                                settings.setFlagsWithLevel(
                                    device,
                                    value,
                                    true,
                                    false,
                                    false
                                )
                                markUserAction()
                            }

                            override fun onLightBrightness2Changed(value: Int) {
                                device.onOff2 = 1
                                device.brightness2 = value
                                settings.setFlagsWithLevel(
                                    device,
                                    value,
                                    false,
                                    true,
                                    false
                                )
                                markUserAction()
                            }

                            override fun onLightBrightness2Stop(value: Int) {
                                device.onOff2 = 1
                                device.brightness2 = value
                                settings.setFlagsWithLevel(
                                    device,
                                    value,
                                    false,
                                    true,
                                    false
                                )
                                markUserAction()
                            }

                            override fun refresh() {
                                if (device.isGroup) {
                                    settings.deviceControl.startBlink(device)
                                }
                                markUserAction()
                                markDeviceCommanded(holder.adapterPosition)
                                adapter.notifyItemChanged(holder.adapterPosition)
                            }

                            override fun onLightSwitchChanged(
                                onOff1: Boolean,
                                onOff2: Boolean,
                                onOff3: Boolean
                            ) {
                                device.onOff2 = (if (onOff2) 1 else 0).toByte()
                                settings.setAllFlags(
                                    device,
                                    false,
                                    false,
                                    onOff1,
                                    true,
                                    onOff2,
                                    false,
                                    onOff3
                                )
                                markUserAction()
                            }
                        })
                    return
                }
                // Single-channel lights get one brightness slider, sent through
                // deviceControl.setGreen.
                showSingleLightDialog(
                    false,
                    FormatHelper.bytesToString(device.deviceName),
                    object : SingleLightPanel() {
                        private var brightness = device.brightness
                        override fun getBrightnessLevel(): Int {
                            return brightness
                        }

                        // Fires while the slider moves. It sends each progress value but leaves
                        // device.brightness alone, so the model changes only on stop or on a level
                        // change.
                        override fun onBrightnessProgress(
                            seekBar: SeekBar,
                            progress: Int,
                            fromUser: Boolean
                        ) {
                            settings.deviceControl.setGreen(device, progress)
                        }

                        // On release the model takes the final value before the command is sent,
                        // so a rebind shows the value the user let go at.
                        override fun onBrightnessStop(value: Int) {
                            device.brightness = value
                            settings.deviceControl.setGreen(device, value)
                            markDeviceCommanded(holder.adapterPosition)
                            markUserAction()
                        }

                        // Same as refresh() in the multi-way panels: blink for groups, then stamp
                        // and redraw the row.
                        override fun onReset() {
                            if (device.isGroup) {
                                settings.deviceControl.startBlink(device)
                            }
                            markUserAction()
                            markDeviceCommanded(holder.adapterPosition)
                            adapter.notifyItemChanged(holder.adapterPosition)
                        }

                        override fun onBrightnessLevelChanged(value: Int) {
                            device.brightness = value
                            settings.deviceControl.setGreen(device, value)
                            markDeviceCommanded(holder.adapterPosition)
                            markUserAction()
                        }
                    })
            }

            // Colour-temperature lights. isTwoWayColorTemperature is passed to the dialog. The
            // second channel is driven by raw frames from onColorTemperature2Changed,
            // onColorTemperature2Stop and onColorTemperature3Changed.
            2, 50002, 70002 -> showColorPickerDialog(
                FormatHelper.bytesToString(device.deviceName),
                false,
                device.isTwoWayColorTemperature,
                object : ColorLightPanel() {
                    // Snapshots for the getters, taken when the dialog opens. getCurrentRgbColor
                    // returns the brightness, getBrightnessLevel the first colour temperature,
                    // getRgbBrightness the second channel's brightness percent,
                    // getColorTemperatureLevel the second colour temperature, and
                    // getColorTemperatureScale the range.
                    private var brightness = device.brightness
                    private var colorTemperature = device.colorTemperature
                    private var colorTemperature2 = device.colorTemperature2
                    private var colorTemperatureBrightnessPercent =
                        device.colorTemperatureBrightnessPercent
                    private var colorTemperaturePercent = device.colorTemperaturePercent
                    private var colorTemperatureRange = device.colorTemperatureRange
                    override fun getCurrentRgbColor(): Int {
                        return brightness
                    }

                    override fun getBrightnessLevel(): Int {
                        return colorTemperature
                    }

                    override fun getRgbBrightness(): Int {
                        return colorTemperatureBrightnessPercent
                    }

                    override fun getColorTemperatureLevel(): Int {
                        return colorTemperature2
                    }

                    override fun getColorTemperatureScale(): Int {
                        return colorTemperatureRange
                    }

                    // A direct level set does four things in this order: update the model, send
                    // setGreen, stamp the row and stamp the user-action time.
                    override fun setBrightnessLevel(value: Int) {
                        device.brightness = value
                        settings.deviceControl.setGreen(device, value)
                        markDeviceCommanded(holder.adapterPosition)
                        markUserAction()
                    }

                    // Live slider movement sends setGreen only; the model keeps the old brightness
                    // until onBrightnessStop.
                    override fun onBrightnessChanged(
                        seekBar: SeekBar,
                        progress: Int,
                        fromUser: Boolean
                    ) {
                        settings.deviceControl.setGreen(device, progress)
                    }

                    override fun onBrightnessStop(value: Int) {
                        device.brightness = value
                        settings.deviceControl.setGreen(device, value)
                        markDeviceCommanded(holder.adapterPosition)
                        markUserAction()
                    }

                    // The model keeps FormatHelper.valueToLevel(value), while setBlue gets the raw
                    // slider value, so the stored colorTemperature and the sent value need not be
                    // the same number.
                    override fun onColorTemperatureStop(value: Int) {
                        device.colorTemperature = FormatHelper.valueToLevel(value)
                        settings.deviceControl.setBlue(device, value)
                        markDeviceCommanded(holder.adapterPosition)
                        markUserAction()
                    }

                    // Sends a raw frame for the second colour-temperature channel on every slider
                    // move, without touching the model. Nothing is sent when settings.findBook
                    // finds no gateway for the device's gatewayInfoIndex.
                    override fun onColorTemperature2Changed(
                        seekBar: SeekBar,
                        progress: Int,
                        fromUser: Boolean
                    ) {
                        val settingGateway = settings.findBook(device.gatewayInfoIndex)
                        if (settingGateway != null) {
                            logInfo("onColorTemperature2Changed $progress")
                            val valueLevel = FormatHelper.levelToBytes(progress)
                            // The payload has nine bytes. Byte 0 is the current brightness. Bytes
                            // 3 and 4 hold the two bytes of levelToBytes(progress) in reversed
                            // order, element 1 then element 0. The other bytes are 0. The frame is
                            // addressed by device address and endpoint.
                            val command = AuthFrame.buildLogout(
                                settingGateway,
                                device.deviceAddress,
                                device.endpoint,
                                byteArrayOf(
                                    device.brightness.toByte(),
                                    0,
                                    0,
                                    valueLevel[1],
                                    valueLevel[0],
                                    0,
                                    0,
                                    0,
                                    0
                                )
                            )
                            // The frame is flagged encrypted before it is queued on the gateway.
                            // All three raw-frame callbacks pass false as the last enqueueCommand
                            // argument.
                            command.encrypted = true
                            settings.enqueueCommand(settingGateway, command, false)
                        }
                    }

                    // Sends the same frame as the Changed variant, but first stores
                    // valueToLevel(value) as colorTemperature2. Only this path updates that field,
                    // and only when a gateway is found.
                    override fun onColorTemperature2Stop(value: Int) {
                        val settingGateway = settings.findBook(device.gatewayInfoIndex)
                        if (settingGateway != null) {
                            device.colorTemperature2 = FormatHelper.valueToLevel(value)
                            val valueLevel = FormatHelper.levelToBytes(value)
                            val command = AuthFrame.buildLogout(
                                settingGateway,
                                device.deviceAddress,
                                device.endpoint,
                                byteArrayOf(
                                    device.brightness.toByte(),
                                    0,
                                    0,
                                    valueLevel[1],
                                    valueLevel[0],
                                    0,
                                    0,
                                    0,
                                    0
                                )
                            )
                            command.encrypted = true
                            settings.enqueueCommand(settingGateway, command, false)
                        }
                    }

                    // Sets the second channel's brightness percent. The model stores value as is,
                    // while the frame carries value + 1 in byte 5: 0 goes out as 1 and 99 as 100.
                    // Bytes 1 to 4 and 6 to 8 are zero.
                    override fun onColorTemperature3Changed(value: Int) {
                        val settingGateway = settings.findBook(device.gatewayInfoIndex)

                        if (settingGateway != null) {
                            device.colorTemperatureBrightnessPercent = value
                            val command = AuthFrame.buildLogout(
                                settingGateway,
                                device.deviceAddress, device.endpoint,
                                byteArrayOf(
                                    device.brightness.toByte(), 0,
                                    0, 0, 0,
                                    (value + 1).toByte(), 0, 0, 0
                                )
                            )
                            command.encrypted = true
                            settings.enqueueCommand(settingGateway, command, false)
                        }
                    }

                    // Live colour-temperature movement sends setBlue only; the model updates on
                    // onColorTemperatureStop.
                    override fun onColorTemperatureChanged(
                        seekBar: SeekBar,
                        progress: Int,
                        fromUser: Boolean
                    ) {
                        settings.deviceControl.setBlue(device, progress)
                    }

                    override fun refresh() {
                        if (device.isGroup) {
                            settings.deviceControl.startBlink(device)
                        }
                        markUserAction()
                        markDeviceCommanded(holder.adapterPosition)
                        adapter.notifyItemChanged(holder.adapterPosition)
                    }
                })

            // Colour lights: second argument true, with no second colour-temperature channel. The
            // panel offers x/y colour as well as colour temperature. The two setters below keep
            // only one of rgbColor and colorTemperature non-zero, and onBindViewHolder relies on
            // that to choose between a Kelvin label and an RGB swatch.
            13 -> showColorPickerDialog(
                FormatHelper.bytesToString(device.deviceName),
                true,
                false,
                object : ColorLightPanel() {
                    // Snapshots: getColorLevel returns x, getRgbLevel y, getCurrentRgbColor the
                    // brightness and getBrightnessLevel the colour temperature.
                    private var xValue = device.xValue
                    private var yValue = device.yValue
                    private var brightness = device.brightness
                    private var colorTemperature = device.colorTemperature
                    private var colorTemperatureRange = device.colorTemperatureRange
                    override fun getCurrentRgbColor(): Int {
                        return brightness
                    }

                    override fun getBrightnessLevel(): Int {
                        return colorTemperature
                    }

                    override fun getColorTemperatureScale(): Int {
                        return colorTemperatureRange
                    }

                    // Sends the level and stamps the row without writing device.brightness or
                    // calling markUserAction.
                    override fun setBrightnessLevel(value: Int) {
                        settings.deviceControl.setGreen(device, value)
                        markDeviceCommanded(holder.adapterPosition)
                    }

                    override fun onBrightnessStop(value: Int) {
                        device.brightness = value
                        settings.deviceControl.setGreen(device, value)
                        markDeviceCommanded(holder.adapterPosition)
                    }

                    // Switching to colour temperature clears rgbColor, so the row shows the Kelvin
                    // label the next time it binds.
                    override fun onColorTemperatureStop(value: Int) {
                        device.rgbColor = 0
                        device.colorTemperature = FormatHelper.valueToLevel(value)
                        settings.deviceControl.setBlue(device, value)
                        markDeviceCommanded(holder.adapterPosition)
                    }

                    // Sends the picked colour with the current model brightness; the model's
                    // colour fields are left alone here.
                    override fun onRgbChanged(rgb: Int, colorLevel: Int) {
                        settings.deviceControl.setColour(device, device.brightness, rgb, colorLevel)
                    }

                    override fun getRgbLevel(): Int {
                        return yValue
                    }

                    override fun getColorLevel(): Int {
                        return xValue
                    }

                    // Here the model brightness follows every slider step, not just the stop.
                    override fun onBrightnessChanged(
                        seekBar: SeekBar,
                        progress: Int,
                        fromUser: Boolean
                    ) {
                        device.brightness = progress
                        settings.deviceControl.setGreen(device, progress)
                    }

                    override fun onColorTemperatureChanged(
                        seekBar: SeekBar,
                        progress: Int,
                        fromUser: Boolean
                    ) {
                        settings.deviceControl.setBlue(device, progress)
                    }

                    // Blinks every device, not only groups as the other panels do, and does not
                    // call markUserAction.
                    override fun refresh() {
                        settings.deviceControl.startBlink(device)
                        markDeviceCommanded(holder.adapterPosition)
                        adapter.notifyItemChanged(holder.adapterPosition)
                    }

                    // Commits a colour. It stores x, y and rgb, zeroes colorTemperature so the row
                    // shows the RGB swatch, and sends the current brightness with the red, green
                    // and blue components.
                    override fun applyColorState(
                        x: Int,
                        y: Int,
                        rgb: Int,
                        red: Int,
                        green: Int,
                        blue: Int
                    ) {
                        device.xValue = x
                        device.yValue = y
                        device.rgbColor = rgb
                        device.colorTemperature = 0
                        settings.deviceControl.setFourValues(
                            device,
                            device.brightness,
                            red,
                            green,
                            blue
                        )
                    }
                })

            else -> {}
        }
    }

    /**
     * State reports: payload fills the address slot, flags the endpoint and sequence the gateway
     * index. LightStateUpdate(event) is invoked on each matched device.
     */
    @Subscribe
    fun onStandardDeviceStateBackEvent(standardDeviceStateBackEvent: StandardDeviceStateEvent) {
        this.dispatchDeviceEvent(
            standardDeviceStateBackEvent.payload,
            standardDeviceStateBackEvent.flags,
            standardDeviceStateBackEvent.sequence
        ) { device -> LightStateUpdate(standardDeviceStateBackEvent).invoke(device) }
    }

    /**
     * For this event, kind fills the endpoint slot and size the gateway-index slot of
     * dispatchDeviceEvent.
     */
    @Subscribe
    fun onStandardSwitchEleEvent(standardSwitchEleEvent: DeviceRecord) {
        this.dispatchDeviceEvent(
            standardSwitchEleEvent.payload,
            standardSwitchEleEvent.kind,
            standardSwitchEleEvent.size
        ) { device -> ElectricInfoUpdate(standardSwitchEleEvent).invoke(device) }
    }

    /**
     * Uses the same payload, flags and sequence mapping as state reports, with DischargeUpdate as
     * the updater.
     */
    @Subscribe
    fun onPrivateDeviceStateBackEvent(privateDeviceStateBackEvent: DeviceStateReport) {
        this.dispatchDeviceEvent(
            privateDeviceStateBackEvent.payload,
            privateDeviceStateBackEvent.flags,
            privateDeviceStateBackEvent.sequence
        ) { device -> DischargeUpdate(privateDeviceStateBackEvent).invoke(device) }
    }

    /**
     * deviceAddress, addressType and handle fill the address, endpoint and gateway-index slots.
     */
    @Subscribe
    fun onMicrowaveDeviceDistanceBackEvent(microwaveDeviceDistanceBackEvent: DeviceAddressInfo) {
        this.dispatchDeviceEvent(
            microwaveDeviceDistanceBackEvent.deviceAddress,
            microwaveDeviceDistanceBackEvent.addressType,
            microwaveDeviceDistanceBackEvent.handle
        ) { device -> MicrowaveDistanceUpdate(microwaveDeviceDistanceBackEvent).invoke(device) }
    }

    /**
     * Uses the same address, addressType and handle mapping as the distance event, with
     * MicrowaveFadeTimeUpdate as the updater.
     */
    @Subscribe
    fun onMicrowaveGroupSensorFadeTimeEvent(microwaveGroupSensorFadeTimeEvent: DeviceAddressRecord) {
        this.dispatchDeviceEvent(
            microwaveGroupSensorFadeTimeEvent.deviceAddress,
            microwaveGroupSensorFadeTimeEvent.addressType,
            microwaveGroupSensorFadeTimeEvent.handle
        ) { device ->
            MicrowaveFadeTimeUpdate(microwaveGroupSensorFadeTimeEvent).invoke(device)
        }
    }

    /**
     * Only groups of types 4 to 7, 40001, 50001, 60001 and 70001 are changed. Other matching rows
     * still reach the redraw check in dispatchDeviceEvent.
     */
    @Subscribe
    fun onMicrowaveGroupParamsBackEvent(microwaveGroupParamsBackEvent: MicrowaveGroupParamsEvent) {
        this.dispatchDeviceEvent(
            microwaveGroupParamsBackEvent.deviceAddress,
            microwaveGroupParamsBackEvent.endpoint,
            microwaveGroupParamsBackEvent.gatewayInfoIndex
        ) { device ->
            when (device.deviceType) {
                4, 5, 6, 7, 40001, 50001, 60001, 70001 -> {
                    if (device.isGroup) {
                        // An active-state value also triggers startBlink on the group.
                        if (microwaveGroupParamsBackEvent.hasActiveState) {
                            device.isActive = microwaveGroupParamsBackEvent.isActive
                            settings.deviceControl.startBlink(device)
                        }
                        // The six sensor parameters are copied together whenever the event carries
                        // brightness data.
                        if (microwaveGroupParamsBackEvent.hasBrightness) {
                            device.microwaveSensorMaxBrightness =
                                microwaveGroupParamsBackEvent.maxBrightness
                            device.microwaveSensorMidBrightness =
                                microwaveGroupParamsBackEvent.midBrightness
                            device.microwaveSensorMinBrightness =
                                microwaveGroupParamsBackEvent.minBrightness
                            device.microwaveSensorMaxBrightnessKeepTime =
                                microwaveGroupParamsBackEvent.maxBrightnessKeepTime
                            device.microwaveSensorMidBrightnessKeepTime =
                                microwaveGroupParamsBackEvent.midBrightnessKeepTime
                            device.microwaveSensorADValue =
                                microwaveGroupParamsBackEvent.adValue
                        }
                    }
                }
            }
        }
    }

    /**
     * Takes its address, endpoint and gateway index directly from identically named fields, with
     * MicrowaveSensorUpdate as the updater.
     */
    @Subscribe
    fun onMicrowaveDeviceParamsBackEvent(microwaveDeviceParamsBackEvent: MicrowaveDeviceParamsEvent) {
        this.dispatchDeviceEvent(
            microwaveDeviceParamsBackEvent.deviceAddress,
            microwaveDeviceParamsBackEvent.endpoint,
            microwaveDeviceParamsBackEvent.gatewayInfoIndex
        ) { device -> MicrowaveSensorUpdate(microwaveDeviceParamsBackEvent).invoke(device) }
    }

    /**
     * Uses the payload, flags and sequence mapping, with DaylightSensorUpdate as the updater.
     */
    @Subscribe
    fun onDaylightSensorParamsBackEvent(daylightSensorParamsBackEvent: ExtendedDeviceInfo) {
        this.dispatchDeviceEvent(
            daylightSensorParamsBackEvent.payload,
            daylightSensorParamsBackEvent.flags,
            daylightSensorParamsBackEvent.sequence
        ) { device -> DaylightSensorUpdate(daylightSensorParamsBackEvent).invoke(device) }
    }

    /**
     * Uses the same mapping; DeviceStatusUpdate applies the event.
     */
    @Subscribe
    fun onBreakerStateEvent(breakerStateEvent: DeviceSettings) {
        this.dispatchDeviceEvent(
            breakerStateEvent.payload,
            breakerStateEvent.flags,
            breakerStateEvent.sequence
        ) { device -> DeviceStatusUpdate(breakerStateEvent).invoke(device) }
    }

    /**
     * Device parameter reports, decoded per type below. errorCode is set from priority first for
     * every matched device, so the error text in onBindViewHolder follows each report.
     */
    @Subscribe
    fun onDevicePrivateParamsBackEvent(devicePrivateParamsBackEvent: DeviceSettings2) {
        this.dispatchDeviceEvent(
            devicePrivateParamsBackEvent.payload, devicePrivateParamsBackEvent.flags,
            devicePrivateParamsBackEvent.sequence
        ) { device ->
            device.errorCode = devicePrivateParamsBackEvent.priority
            this@AreaDeviceListActivity.logInfo(
                "device name " + FormatHelper.bytesToString(device.deviceName)
                        + " device ID " + FormatHelper.toHexString(device.deviceID)
            )
            when (device.deviceType) {
                // Type 3 takes mode as its on flag only when it is remote-online and cannot be
                // divided.
                3 -> if (device.isGatewayRemoteOnline && !device.isMicrowaveSensorCanDivide) {
                    device.isActive = devicePrivateParamsBackEvent.mode
                }

                // These types take mode as their on flag while remote-online, when they cannot be
                // divided or when deviceControl.isActive already reports them active. 60001 is
                // left out here and is handled next without the divide check.
                4, 5, 6, 7, 40001, 50001, 70001 -> if (device.isGatewayRemoteOnline
                    && (!device.isMicrowaveSensorCanDivide || settings.deviceControl.isActive(device))
                ) {
                    this@AreaDeviceListActivity.logInfo(
                        "二合一 远程 "
                                + device.getDisplayName(this@AreaDeviceListActivity) + " onOff: "
                                + devicePrivateParamsBackEvent.mode
                    )
                    device.isActive = devicePrivateParamsBackEvent.mode
                }

                60001 -> if (device.isGatewayRemoteOnline) {
                    this@AreaDeviceListActivity.logInfo(
                        "远程 " + FormatHelper.bytesToString(device.deviceName)
                                + " onOff: " + devicePrivateParamsBackEvent.mode
                    )
                    device.isActive = devicePrivateParamsBackEvent.mode
                }

                // Types 12 and 16: when enabled is set, the three channel flags come from
                // modeFlag, stateFlag and status. The online flag decides whether electric info is
                // shown.
                12, 16 -> {
                    if (devicePrivateParamsBackEvent.enabled) {
                        device.isActive = devicePrivateParamsBackEvent.modeFlag
                        device.onOff2 = devicePrivateParamsBackEvent.stateFlag
                        device.onOff3 = devicePrivateParamsBackEvent.status
                    }
                    // Electric readings come from fields named firmwareVersion, serialNumber,
                    // hardwareVersion and speed. When online is false, only isHasElectricInfo is
                    // cleared, and the old readings stay in the model.
                    if (devicePrivateParamsBackEvent.online) {
                        device.isHasElectricInfo = true
                        device.current = devicePrivateParamsBackEvent.firmwareVersion
                        device.voltage = devicePrivateParamsBackEvent.serialNumber
                        device.power = devicePrivateParamsBackEvent.hardwareVersion
                        device.runningState = devicePrivateParamsBackEvent.speed
                    } else {
                        device.isHasElectricInfo = false
                    }
                }

                // Type 17 takes its state and progress from type and level when enabled is set;
                // isHasElectricInfo follows online either way.
                17 -> {
                    if (devicePrivateParamsBackEvent.enabled) {
                        device.curtainState = devicePrivateParamsBackEvent.type
                        device.curtainStateProgress =
                            devicePrivateParamsBackEvent.level
                    }
                    device.isHasElectricInfo = devicePrivateParamsBackEvent.online
                }

                // Type 18 takes nothing from this report beyond errorCode.
                18 -> {}

                else -> {
                    // For lights and every other type, mode is channel 1's on flag and timeout its
                    // brightness. The extra channels read interval, count, channel and power.
                    if (devicePrivateParamsBackEvent.enabled) {
                        device.isActive = devicePrivateParamsBackEvent.mode
                        device.brightness = devicePrivateParamsBackEvent.timeout
                        if (device.isThreeWayLightType) {
                            device.brightness2 = devicePrivateParamsBackEvent.interval
                            device.brightness3 = devicePrivateParamsBackEvent.count
                            device.onOff2 = devicePrivateParamsBackEvent.channel
                            device.onOff3 = devicePrivateParamsBackEvent.power
                        } else if (device.isTwoWayLightType) {
                            device.brightness2 = devicePrivateParamsBackEvent.interval
                            device.onOff2 = devicePrivateParamsBackEvent.channel
                        } else if (device.deviceType == 13) {
                            val colorData = devicePrivateParamsBackEvent.data
                            if ((colorData[0].toInt() == 0 && colorData[1].toInt() == 0)
                                || colorData[2].toInt() != 0 || colorData[3].toInt() != 0
                            ) {
                                if ((colorData[0].toInt() != 0 || colorData[1].toInt() != 0)
                                    && (colorData[2].toInt() != 0 || colorData[3].toInt() != 0)
                                ) {
                                    device.colorTemperature = 0
                                    // Each value is built from its two bytes swapped before
                                    // toShortBigEndian reads them: data[1] then data[0] for x,
                                    // data[3] then data[2] for y.
                                    val x = FormatHelper.toShortBigEndian(
                                        byteArrayOf(
                                            devicePrivateParamsBackEvent.data[1],
                                            devicePrivateParamsBackEvent.data[0]
                                        )
                                    )
                                    val y = FormatHelper.toShortBigEndian(
                                        byteArrayOf(
                                            devicePrivateParamsBackEvent.data[3],
                                            devicePrivateParamsBackEvent.data[2]
                                        )
                                    )
                                    // Two exact x/y pairs map straight to pure green and to white
                                    // instead of going through xyToRgb.
                                    if (x == 11298 && y == 48522) {
                                        device.rgbColor = Color.rgb(0, 255, 0)
                                    } else if (x == 20480 && y == 21845) {
                                        device.rgbColor = Color.rgb(255, 255, 255)
                                    } else {
                                        // Any other pair is converted by xyToRgb, whose first
                                        // three elements become red, green and blue.
                                        val rgb = FormatHelper.xyToRgb(x, y)
                                        device.rgbColor = Color.rgb(rgb[0], rgb[1], rgb[2])
                                    }
                                }
                            } else {
                                device.colorTemperature = FormatHelper.toShortBigEndian(
                                    byteArrayOf(colorData[1], colorData[0])
                                )
                                device.rgbColor = 0
                            }
                        } else {
                            // For DALI devices this report leaves the colour-temperature fields
                            // untouched.
                            if (!device.isDaliDevice) {
                                device.colorTemperature = FormatHelper.toShortBigEndian(
                                    byteArrayOf(
                                        devicePrivateParamsBackEvent.data[1],
                                        devicePrivateParamsBackEvent.data[0]
                                    )
                                )
                                // Two-channel colour temperature adds the second value from bytes
                                // 3 and 2, and the second channel's brightness percent from byte
                                // 4.
                                if (device.isTwoWayColorTemperature) {
                                    device.colorTemperature2 = FormatHelper.toShortBigEndian(
                                        byteArrayOf(
                                            devicePrivateParamsBackEvent.data[3],
                                            devicePrivateParamsBackEvent.data[2])
                                    )
                                    device.colorTemperatureBrightnessPercent =
                                        devicePrivateParamsBackEvent.data[4].toInt()
                                }
                            }
                            // rgbColor is cleared for every light other than type 13, DALI devices
                            // included.
                            device.rgbColor = 0
                        }
                    }
                    // Same electric-info handling as for types 12 and 16.
                    if (devicePrivateParamsBackEvent.online) {
                        device.isHasElectricInfo = true
                        device.current = devicePrivateParamsBackEvent.firmwareVersion
                        device.voltage =
                            devicePrivateParamsBackEvent.serialNumber
                        device.power = devicePrivateParamsBackEvent.hardwareVersion
                        device.runningState =
                            devicePrivateParamsBackEvent.speed
                    } else {
                        device.isHasElectricInfo = false
                    }
                }
            }
        }
    }

    /**
     * Uses the payload, flags and sequence mapping, with ColorTemperatureUpdate as the updater.
     */
    @Subscribe
    fun onDaliColorTemperatureEvent(daliColorTemperatureEvent: ExtendedCommand) {
        this.dispatchDeviceEvent(
            daliColorTemperatureEvent.payload,
            daliColorTemperatureEvent.flags,
            daliColorTemperatureEvent.sequence
        ) { device -> ColorTemperatureUpdate(daliColorTemperatureEvent).invoke(device) }
    }

    /**
     * Common path for every bus event. It checks the retry gate, applies updater to each row whose
     * gateway index, address and endpoint all match, and redraws that row unless it was commanded
     * within the last 2000 ms.
     */
    private fun dispatchDeviceEvent(
        deviceAddress: ByteArray,
        endpoint: Byte,
        gatewayInfoIndex: Int,
        updater: (DeviceInfo) -> Unit
    ) {
        val nowMs = System.currentTimeMillis()
        // Reports for endpoint 0xFF bypass retryStates altogether: no key lookup, no reset and no
        // early return.
        if (endpoint != 0xFF.toByte()) {
            // Built the same way as deviceKey, so it finds the entry that refreshOnlineStatus
            // created for the same device.
            val key = FormatHelper.toHexString(FormatHelper.intToBytesBigEndian(gatewayInfoIndex)) +
                    FormatHelper.toHexString(deviceAddress) + FormatHelper.toHexByte(endpoint)
            if (retryStates.containsKey(key)) {
                val retryState = retryStates[key]
                // A report for the device zeroes its counter and restarts lastRetryTime; a counter
                // already at 0 is left as it is. For example, a device at retryCount 6 shows as
                // online again at its next bind.
                if (retryState != null && retryState.retryCount > 0) {
                    logInfo("gatewayIndex $gatewayInfoIndex deviceAddress ${FormatHelper.toHexString(deviceAddress)} endPoint $endpoint  已读次数 ${retryState.retryCount}")
                    retryState.retryCount = 0
                    retryState.lastRetryTime = nowMs
                }
            } else {
                // Without an entry, the report is dropped before any row is touched.
                return
            }
        }
        // Every row is checked, so duplicate rows with the same gateway, address and endpoint are
        // all updated.
        areaDeviceList.let { list ->
            list.forEachIndexed { index, device ->
                if ((device.gatewayInfoIndex == gatewayInfoIndex) && (deviceAddress.contentEquals(device.deviceAddress)) && (endpoint == device.endpoint)) {
                    // The model is updated even when the redraw is skipped, so a later bind shows
                    // the latest report.
                    updater(device)
                    // Redraw hold-back, with a command stamped at 10000 ms: a report at 11500 ms
                    // (1500 apart) updates the model but not the row, while one at 12500 ms (2500
                    // apart) redraws it. A position never stamped holds 0, so its reports always
                    // redraw.
                    if (nowMs - lastCommandTimes[index] > 2000) {
                        // The handlers use EventBus's default posting mode, so they run on the
                        // poster's thread. Only the adapter notification is moved to the UI
                        // thread.
                        runOnUiThread {
                            adapter.notifyItemChanged(index)
                            logInfo("更新了#${index} , ${device.getDisplayName(this@AreaDeviceListActivity)} onOff ${device.isActive}")
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds one row per entry of areaDeviceList and handles taps on a row's content. Holders are
     * recycled, so each bind resets clickability and rebuilds the row's listeners.
     */
    inner class DeviceAdapter :
        RecyclerView.Adapter<DeviceViewHolder>() {

        /**
         * The outer activity, for code that holds only the adapter.
         */
        val activity: AreaDeviceListActivity get() = this@AreaDeviceListActivity

        /**
         * Tap handling by type. Lights open their control dialog, after a tips dialog unless that
         * is turned off. Sensors open a parameter screen unless remote-online. Two- and three-way
         * switches open a switch dialog, and type 17 opens a curtain dialog. Other types, one-way
         * switches included, do nothing.
         */
        fun onDeviceContentClick(device: DeviceInfo, holder: DeviceViewHolder) {
            when (device.deviceType) {
                1, 2, 13, 40002, 50002, 60002, 70002 -> {
                    // A true boolean under "17" skips the tips dialog and goes straight to the
                    // control dialog.
                    if (prefHelper.prefs.getBoolean("17", false)) {
                        handleDeviceClick(device, holder)
                        return
                    }
                    // The never-show checkbox is offered only once the int stored under "16" has
                    // reached 3.
                    val showNeverShowTips = prefHelper.prefs.getInt("16", 0) >= 3
                    // Receives the device and holder for the confirm step, and below it also
                    // receives the checkbox.
                    val callback: TipsCallback =
                        TipsConfirmCallback(this@AreaDeviceListActivity, device, holder)
                    val view = inflateLayout(R.layout.dialog_light_tips)
                    val dialog: Dialog = createCenterDialog(view)
                    // Touching outside does not dismiss the tips dialog.
                    dialog.setCanceledOnTouchOutside(false)
                    val neverShowTipsCheckbox = view.findViewById<CheckBox>(R.id.neverShowTipsCheckbox)
                    val confirmText = view.findViewById<TextView>(R.id.confirmText)
                    if (showNeverShowTips) {
                        neverShowTipsCheckbox.visibility = View.VISIBLE
                    } else {
                        neverShowTipsCheckbox.visibility = View.GONE
                    }
                    confirmText.setOnClickListener(ConfirmClickListener(callback, dialog))
                    // Assigned right after the click listener is attached, so it is in place
                    // before any tap can reach the callback.
                    callback.checkBox = neverShowTipsCheckbox
                }

                // Type 3 opens AreaSetDayLightSensorParamsActivity with the device as the "Device"
                // extra, but not while the device is remote-online.
                3 -> {
                    if (device.isGatewayRemoteOnline) {
                        showContentDialog(getString(R.string.canNotModifyDeviceInRemoteMode))
                        return
                    }
                    val intent = Intent(
                        this@AreaDeviceListActivity,
                        AreaSetDayLightSensorParamsActivity::class.java
                    )
                    intent.putExtra("Device", device)
                    startActivity(intent)
                }

                4, 5, 6, 7, 40001, 50001, 60001, 70001 -> {
                    logInfo("device.isGatewayRemoteOnline ${device.isGatewayRemoteOnline}")
                    if (device.isGatewayRemoteOnline) {
                        showContentDialog(getString(R.string.canNotModifyDeviceInRemoteMode))
                        return
                    }
                    // Sensors with any of the four single- or dual-light plus daylight or
                    // infrared-daylight flags use the daylight screen; all others use the motion
                    // screen.
                    val intent = if (!device.isSingleLightAndDaylightSensor && !device.isSingleLightAndInfraredDaylightSensor
                        && !device.isDuelLightAndDaylightSensor && !device.isDuelLightAndInfraredDaylightSensor
                    ) {
                        Intent(this@AreaDeviceListActivity, AreaSetMotionParamsActivity::class.java)
                    } else {
                        Intent(
                            this@AreaDeviceListActivity,
                            AreaSetDayLightSensorParamsActivity::class.java
                        )
                    }
                    intent.putExtra("Device", device)
                    startActivity(intent)
                }

                12 -> {
                    logInfo("firmwareID ${FormatHelper.toHexString(device.firmwareID)} isThreeSwitch ${device.isThreeSwitch}")
                    // Only two- and three-way switches get a dialog; isThreeSwitch is passed as
                    // its three-channel flag.
                    if (device.isTwoSwitch || device.isThreeSwitch) {
                        showDeviceSwitchDialog(
                            FormatHelper.bytesToString(device.deviceName),
                            device.isThreeSwitch,
                            SwitchControlCallback(this, device, holder)
                        )
                    }
                }

                // The curtain dialog's flag is true for curtains with hand-pull and reverse, and
                // for groups.
                17 -> showCurtainDialog(
                    FormatHelper.bytesToString(device.deviceName),
                    device.isHasHandPullAndReverseFunctionCurtain || device.isGroup,
                    CurtainControlCallback(this, device, holder)
                )

                else -> {}
            }
        }

        override fun getItemCount(): Int {
            return areaDeviceList.size
        }

        /**
         * Every row inflates device_list_item; there is one view type.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): DeviceViewHolder {
            val view = layoutInflater.inflate(R.layout.device_list_item, parent, false)
            return DeviceViewHolder(view)
        }

        /**
         * Order matters. Defaults come first (clickability, group-based extras, name, icon, switch
         * visibility, listeners). Then comes the per-type branch, then the electric-info line, and
         * last the online/offline and error text, which can override everything before it.
         */
        override fun onBindViewHolder(holder: DeviceViewHolder, pos: Int) {
            val device = areaDeviceList[pos]
            // Reset for a recycled holder; several branches below turn clicks off again.
            holder.itemView.isClickable = true
            holder.itemView.isFocusable = true
            // Groups start with extras hidden. Most type branches then set extraInfoLayout
            // themselves from the switch state.
            if (device.isGroup) {
                holder.extraInfoLayout.visibility = View.GONE
            } else {
                holder.extraInfoLayout.visibility = View.VISIBLE
            }
            holder.deviceName.text = device.getDisplayName(this@AreaDeviceListActivity)
            // The default icon. Types 1, 40002, 60002, 2, 50002, 70002 and 13 replace it below
            // with an on or off variant picked from the switch state.
            holder.deviceImage.setImageResource(device.displayImage)
            // Type 17 and type 22 rows hide the switch.
            if (device.deviceType != 17 && device.deviceType != 22) {
                holder.deviceSwitch.visibility = View.VISIBLE
            } else {
                holder.deviceSwitch.visibility = View.GONE
            }
            // New listeners are attached on every bind, so they refer to the device now at this
            // position rather than one from the holder's previous use.
            holder.deviceLayout.setOnClickListener(DeviceClickListener(this, device, holder))
            holder.deviceImage.setOnClickListener(GroupOpenClickListener(this, device))
            // Filled only when runningState is 1, as an extra line under the electric readings.
            var stateStr = ""
            when (device.deviceType) {
                // The switch is on when any channel is on; for example, a three-way light with
                // channel 1 off and channel 3 on shows as on.
                1, 40002, 60002 -> {
                    if (device.isThreeWayLightType) {
                        holder.deviceSwitch.setCheck(
                            device.isActive == 1.toByte() || device.onOff2 == 1.toByte() || device.onOff3 == 1.toByte()
                        )
                    } else if (device.isTwoWayLightType) {
                        holder.deviceSwitch.setCheck(device.isActive == 1.toByte() || device.onOff2 == 1.toByte())
                    } else {
                        holder.deviceSwitch.setCheck(device.isActive == 1.toByte())
                    }
                    // checked2 is read after setCheck, so the extras follow the state just set.
                    if (holder.deviceSwitch.checked2) {
                        holder.extraInfoLayout.visibility = View.VISIBLE
                        holder.deviceParamsLayout.visibility = View.VISIBLE
                        holder.deviceParams3Image.visibility = View.GONE
                    } else {
                        holder.extraInfoLayout.visibility = View.GONE
                    }
                    holder.deviceParams3Image.visibility = View.GONE
                    // One label per channel: brightness as a percent when the channel is on, the
                    // off string and no icon when it is off.
                    if (device.isThreeWayLightType) {
                        holder.showParams1(
                            this@AreaDeviceListActivity,
                            if (device.isActive == 1.toByte()) "${device.brightness.toByte()}%" else getString(R.string.off),
                            if (device.isActive == 1.toByte()) R.drawable.circle_light_selector else 0
                        )
                        holder.showParams2(
                            this@AreaDeviceListActivity,
                            if (device.onOff2 == 1.toByte()) "${device.brightness2.toByte()}%" else getString(R.string.off),
                            if (device.onOff2 == 1.toByte()) R.drawable.circle_light_selector else 0
                        )
                        holder.showParams3(
                            this@AreaDeviceListActivity,
                            if (device.onOff3 == 1.toByte()) "${device.brightness3.toByte()}%" else getString(R.string.off),
                            if (device.onOff3 == 1.toByte()) R.drawable.circle_light_selector else 0
                        )
                    } else if (device.isTwoWayLightType) {
                        holder.showParams1(
                            this@AreaDeviceListActivity,
                            if (device.isActive == 1.toByte()) "${device.brightness.toByte()}%" else getString(R.string.off),
                            if (device.isActive == 1.toByte()) R.drawable.circle_light_selector else 0
                        )
                        holder.showParams2(
                            this@AreaDeviceListActivity,
                            if (device.onOff2 == 1.toByte()) "${device.brightness2.toByte()}%" else getString(R.string.off),
                            if (device.onOff2 == 1.toByte()) R.drawable.circle_light_selector else 0
                        )
                        holder.deviceParams3.visibility = View.GONE
                    } else {
                        holder.showParams1(
                            this@AreaDeviceListActivity,
                            if (device.isActive == 1.toByte()) "${device.brightness.toByte()}%" else getString(R.string.off),
                            if (device.isActive == 1.toByte()) R.drawable.circle_light_selector else 0
                        )
                        holder.deviceParams2.visibility = View.GONE
                        holder.deviceParams3.visibility = View.GONE
                    }
                    // Each type gives DeviceSwitchListener its own first argument; light rows pass
                    // 4.
                    holder.deviceSwitch.setOnCheckChangeListener(DeviceSwitchListener(4, this, device, holder))
                    if (holder.deviceSwitch.checked2) {
                        if (device.isGroup) {
                            holder.deviceImage.setImageResource(R.drawable.icon_group_valve_on)
                        } else {
                            holder.deviceImage.setImageResource(R.drawable.icon_single_valve_on)
                        }
                    } else {
                        if (device.isGroup) {
                            holder.deviceImage.setImageResource(R.drawable.icon_group_valve)
                        } else {
                            holder.deviceImage.setImageResource(R.drawable.icon_single_valve)
                        }
                    }
                }

                // Colour-temperature rows always show the brightness percent and a Kelvin label
                // built from colorTemperature and its range, and they blank the third slot.
                2, 50002, 70002 -> {
                    holder.deviceSwitch.setCheck(device.isActive == 1.toByte())
                    if (holder.deviceSwitch.checked2) {
                        holder.extraInfoLayout.visibility = View.VISIBLE
                        holder.deviceParamsLayout.visibility = View.VISIBLE
                        holder.deviceParams3Image.visibility = View.GONE
                    } else {
                        holder.extraInfoLayout.visibility = View.GONE
                    }
                    holder.showParams1(
                        this@AreaDeviceListActivity,
                        "${device.brightness.toByte()}%",
                        R.drawable.circle_light_selector
                    )
                    holder.showParams2(
                        this@AreaDeviceListActivity,
                        FormatHelper.toKelvinLabel(
                            device.colorTemperature,
                            device.colorTemperatureRange
                        ),
                        R.drawable.circle_color_selector
                    )
                    holder.showParams3(
                        this@AreaDeviceListActivity,
                        "",
                        0
                    )
                    holder.deviceSwitch.setOnCheckChangeListener(DeviceSwitchListener(5, this, device, holder))
                    if (holder.deviceSwitch.checked2) {
                        if (device.isGroup) {
                            holder.deviceImage.setImageResource(R.drawable.bulb_group_mstc_on)
                        } else {
                            holder.deviceImage.setImageResource(R.drawable.bulb_single_mstc_on)
                        }
                    } else {
                        if (device.isGroup) {
                            holder.deviceImage.setImageResource(R.drawable.bulb_group_mstc)
                        } else {
                            holder.deviceImage.setImageResource(R.drawable.bulb_single_mstc)
                        }
                    }
                }

                // Type 3 rows keep the switch clickable and hide the extras in this branch.
                3 -> {
                    holder.deviceSwitch.isClickable = true
                    holder.deviceSwitch.isFocusable = true
                    holder.extraInfoLayout.visibility = View.GONE
                    holder.deviceSwitch.setCheck(device.isActive == 1.toByte())
                    holder.deviceSwitch.setOnCheckChangeListener(DeviceSwitchListener(0, this, device, holder))
                }

                // Sensor rows show extras only to report a sensor error, in red; otherwise they
                // show just the switch.
                4, 5, 6, 7, 40001, 50001, 60001, 70001 -> {
                    holder.deviceSwitch.setOnCheckChangeListener(DeviceSwitchListener(1, this, device, holder))
                    if (device.microwaveSensorHasError == 1) {
                        holder.extraInfoLayout.visibility = View.VISIBLE
                        holder.deviceParamsLayout.visibility = View.VISIBLE
                        holder.showParams1(
                            this@AreaDeviceListActivity,
                            getString(R.string.sensorDeviceError),
                            0
                        )
                        holder.deviceParams1.setTextColor(Color.RED)
                        holder.deviceParams2.visibility = View.GONE
                        holder.deviceParams3.visibility = View.GONE
                        holder.deviceParams3Image.visibility = View.GONE
                    } else {
                        holder.extraInfoLayout.visibility = View.GONE
                    }
                    holder.deviceSwitch.setCheck(device.isActive == 1.toByte())
                }

                // The switch state depends on the channel count: one-way reads isActive, two-way
                // adds onOff2, three-way adds onOff3.
                12 -> {
                    if (device.isOneSwitch) {
                        holder.deviceSwitch.setCheck(device.isActive == 1.toByte())
                    } else if (device.isTwoSwitch) {
                        holder.deviceSwitch.setCheck(
                            device.isActive == 1.toByte() || device.onOff2 == 1.toByte()
                        )
                    } else {
                        holder.deviceSwitch.setCheck(
                            device.isActive == 1.toByte() || device.onOff2 == 1.toByte() || device.onOff3 == 1.toByte()
                        )
                    }
                    // One-way switches show extras only when electric info exists and the switch
                    // is on, with the parameter row hidden. The row itself is not clickable.
                    if (device.isOneSwitch) {
                        if (device.isHasElectricInfo) {
                            if (holder.deviceSwitch.checked2) {
                                holder.extraInfoLayout.visibility = View.VISIBLE
                                holder.deviceParamsLayout.visibility = View.GONE
                            } else {
                                holder.extraInfoLayout.visibility = View.GONE
                                holder.deviceParamsLayout.visibility = View.GONE
                            }
                        } else {
                            holder.extraInfoLayout.visibility = View.GONE
                        }
                        holder.itemView.setOnClickListener(null)
                        holder.itemView.isClickable = false
                        holder.itemView.isFocusable = false
                    } else {
                        // Multi-way switches list each channel as on or off, the third only for
                        // three-way switches.
                        if (holder.deviceSwitch.checked2) {
                            holder.extraInfoLayout.visibility = View.VISIBLE
                            holder.deviceParamsLayout.visibility = View.VISIBLE
                            holder.deviceParams3Image.visibility = View.GONE
                        } else {
                            holder.extraInfoLayout.visibility = View.GONE
                        }
                        holder.showParams1(
                            this@AreaDeviceListActivity, if (device.isActive == 1.toByte()) getString(
                                R.string.color_target_on
                            ) else getString(R.string.off),
                            R.drawable.circle_switch_selector_valvegroup
                        )
                        holder.showParams2(
                            this@AreaDeviceListActivity, if (device.onOff2 == 1.toByte()) getString(
                                R.string.color_target_on
                            ) else getString(R.string.off),
                            R.drawable.circle_switch_selector_lightgroup
                        )
                        if (device.isThreeSwitch) {
                            holder.showParams3(
                                this@AreaDeviceListActivity, if (device.onOff3 == 1.toByte()) getString(
                                    R.string.color_target_on
                                ) else getString(R.string.off),
                                R.drawable.circle_switch_selector_triggersensorgroup
                            )
                        }
                    }
                    holder.deviceSwitch.setOnCheckChangeListener(DeviceSwitchListener(3, this, device, holder))
                }

                // Colour rows: the second slot depends on which of colorTemperature and rgbColor
                // is set.
                13 -> {
                    holder.deviceSwitch.setCheck(device.isActive == 1.toByte())
                    if (holder.deviceSwitch.checked2) {
                        holder.extraInfoLayout.visibility = View.VISIBLE
                        holder.deviceParamsLayout.visibility = View.VISIBLE
                    } else {
                        holder.extraInfoLayout.visibility = View.GONE
                    }
                    holder.showParams1(
                        this@AreaDeviceListActivity,
                        "${device.brightness.toByte()}%",
                        R.drawable.circle_light_selector
                    )
                    // A Kelvin label shows when only colorTemperature is set, and RGB text with a
                    // swatch when only rgbColor is set. If both or neither are set, slots 2 and 3
                    // keep what the holder showed before.
                    if (device.colorTemperature != 0 && device.rgbColor == 0) {
                        holder.showParams2(
                            this@AreaDeviceListActivity,
                            FormatHelper.toKelvinLabel(
                                device.colorTemperature,
                                device.colorTemperatureRange
                            ),
                            R.drawable.circle_color_selector
                        )
                        holder.deviceParams3.visibility = View.GONE
                        holder.deviceParams3Image.visibility = View.GONE
                        if (device.isTwoWayColorTemperature) {
                            holder.showParamsTv3(
                                ""
                            )
                        }
                    } else if (device.colorTemperature == 0 && device.rgbColor != 0) {
                        holder.deviceParams2.visibility = View.GONE
                        // For example, Color.rgb(255, 128, 0) gives "255,128,0", and the card is
                        // tinted the same colour.
                        val rgbStr =
                            Color.red(device.rgbColor).toString() + "," + Color.green(device.rgbColor) + "," +
                                    Color.blue(device.rgbColor)
                        val rgbInt = device.rgbColor
                        holder.deviceParams3.visibility = View.VISIBLE
                        holder.deviceParams3Image.visibility = View.VISIBLE
                        holder.deviceParams3.text = rgbStr
                        holder.deviceParams3Image.setCardBackgroundColor(rgbInt)
                    }
                    holder.deviceSwitch.setOnCheckChangeListener(DeviceSwitchListener(0, this, device, holder))
                    if (holder.deviceSwitch.checked2) {
                        if (device.isGroup) {
                            holder.deviceImage.setImageResource(
                                DeviceFormatters.rgbGroupOnIcon()
                            )
                        } else {
                            holder.deviceImage.setImageResource(
                                DeviceFormatters.rgbOnIcon()
                            )
                        }
                    } else {
                        if (device.isGroup) {
                            holder.deviceImage.setImageResource(
                                DeviceFormatters.rgbGroupOffIcon()
                            )
                        } else {
                            holder.deviceImage.setImageResource(
                                DeviceFormatters.rgbOffIcon()
                            )
                        }
                    }
                }

                // Type 16 rows show only the switch and are not clickable.
                16 -> {
                    holder.itemView.setOnClickListener(null)
                    holder.itemView.isClickable = false
                    holder.itemView.isFocusable = false
                    holder.extraInfoLayout.visibility = View.GONE
                    holder.deviceSwitch.setCheck(device.isActive == 1.toByte())
                    holder.deviceSwitch.setOnCheckChangeListener(DeviceSwitchListener(2, this, device, holder))
                }

                // The extras stay hidden while state and progress are both 0.
                17 -> {
                    if (device.curtainState == 0.toByte() && device.curtainStateProgress == 0.toByte()) {
                        holder.extraInfoLayout.visibility = View.GONE
                    } else {
                        holder.extraInfoLayout.visibility = View.VISIBLE
                        holder.deviceParamsLayout.visibility = View.VISIBLE
                        holder.deviceParams1.visibility = View.VISIBLE
                        holder.deviceParams2.visibility = View.GONE
                        holder.deviceParams3.visibility = View.GONE
                        holder.deviceParams3Image.visibility = View.GONE
                    }
                    // States 1, 2 and 3 show up, down and stop; any other value leaves the first
                    // label as it was.
                    when (device.curtainState.toInt()) {
                        1 -> {
                            holder.showParams1(
                                this@AreaDeviceListActivity,
                                getString(R.string.up),
                                0
                            )
                        }

                        2 -> {
                            holder.showParams1(
                                this@AreaDeviceListActivity,
                                getString(R.string.down),
                                0
                            )
                        }

                        3 -> {
                            holder.showParams1(
                                this@AreaDeviceListActivity,
                                getString(R.string.stop),
                                0
                            )
                            // Progress shows only for stopped entries that have hand-pull and
                            // reverse or are groups; for example, progress 45 gives "45%".
                            if (device.isHasHandPullAndReverseFunctionCurtain || device.isGroup) {
                                holder.deviceParams2.visibility = View.VISIBLE
                                holder.showParams2(
                                    this@AreaDeviceListActivity,
                                    device.curtainStateProgress.toInt().toString() + "%",
                                    0
                                )
                            } else {
                                holder.deviceParams2.visibility = View.GONE
                            }
                        }

                        else -> {}
                    }
                }

                // Discharge info shows while a discharge state is set, or while discharge is on
                // with time left.
                18 -> {
                    if (device.dischargeState > 0 || (device.dischargeOnOff == 1 && device.dischargeTime > 0)) {
                        holder.extraInfoLayout.visibility = View.VISIBLE
                        holder.deviceParamsLayout.visibility = View.VISIBLE
                        holder.deviceParams1.visibility = View.VISIBLE
                        holder.deviceParams2.visibility = View.GONE
                        holder.deviceParams3.visibility = View.GONE
                        holder.deviceParams3Image.visibility = View.GONE
                        // States 0, 1 and 2 map to the normal, error and over labels; any other
                        // state leaves the label as it was.
                        when (device.dischargeState) {
                            0 -> {
                                holder.showParams1(
                                    this@AreaDeviceListActivity,
                                    getString(R.string.dischargeNormal),
                                    0
                                )
                            }

                            1 -> {
                                holder.showParams1(
                                    this@AreaDeviceListActivity,
                                    getString(R.string.dischargeError),
                                    0
                                )
                            }

                            2 -> {
                                holder.showParams1(
                                    this@AreaDeviceListActivity,
                                    getString(R.string.dischargeOver),
                                    0
                                )
                            }
                        }
                        // Remaining time shows only for state 0 with time left; for example,
                        // dischargeTime 15 gives the remaining_time text followed by " 15 M".
                        if (device.dischargeState == 0 && device.dischargeTime > 0) {
                            holder.deviceParamsTv2.text = getString(R.string.remaining_time) + " " + device.dischargeTime + " M"
                            holder.deviceParamsTv2.visibility = View.VISIBLE
                        } else {
                            holder.deviceParamsTv2.visibility = View.GONE
                        }
                    } else {
                        holder.extraInfoLayout.visibility = View.GONE
                        holder.deviceParamsLayout.visibility = View.GONE
                    }
                    // The switch follows dischargeOnOff, not isActive.
                    holder.deviceSwitch.setCheck(device.dischargeOnOff == 1)
                    holder.deviceSwitch.setOnCheckChangeListener(DeviceSwitchListener(1, this, device, holder))
                }

                // Type 21 rows have no switch and take no clicks.
                21 -> {
                    holder.deviceSwitch.visibility = View.GONE
                    holder.itemView.setOnClickListener(null)
                    holder.itemView.isClickable = false
                    holder.itemView.isFocusable = false
                    val temperature = device.temperature
                    // Both readings at 0 hide the extras. Otherwise, 23 and 40, for example,
                    // render as the temperature label, " 23℃  ", the humidity label and " 40%".
                    if (temperature.toFloat() == 0.0f && device.humidity == 0) {
                        holder.extraInfoLayout.visibility = View.GONE
                        holder.deviceParamsLayout.visibility = View.GONE
                    } else {
                        holder.extraInfoLayout.visibility = View.VISIBLE
                        holder.deviceParamsLayout.visibility = View.VISIBLE
                    }
                    holder.deviceParams1.visibility = View.VISIBLE
                    holder.deviceParams1.text = getString(R.string.temperature) + " " +
                            device.temperature + "℃  " +
                            getString(R.string.humidity) + " " +
                            device.humidity + "%"
                    holder.deviceParams2.visibility = View.GONE
                    holder.deviceParams3.visibility = View.GONE
                    holder.deviceParams3Image.visibility = View.GONE
                }

                // Type 22 rows only hide the parameter row and disable clicks; the extras keep
                // their group-based default.
                22 -> {
                    holder.itemView.setOnClickListener(null)
                    holder.itemView.isClickable = false
                    holder.itemView.isFocusable = false
                    holder.deviceParamsLayout.visibility = View.GONE
                }

                else -> {
                    // Unhandled types take no clicks and show no extras.
                    holder.itemView.setOnClickListener(null)
                    holder.itemView.isClickable = false
                    holder.itemView.isFocusable = false
                    holder.extraInfoLayout.visibility = View.GONE
                }
            }
            // Type 18 rows set deviceParamsTv2 in their own branch, so the block below hides it
            // only for other types.
            if (device.isHasElectricInfo) {
                // runningState 1 turns the line red and appends the run label on its own line; any
                // other value uses grey #666666.
                if (device.runningState == 1.toByte()) {
                    stateStr = "\n" + getString(R.string.power_device_run)
                    holder.deviceParamsTv2.setTextColor(Color.RED)
                } else {
                    holder.deviceParamsTv2.setTextColor(Color.parseColor("#666666"))
                }
                // For example, current 1, voltage 230 and power 100 give "I: 1 A  V: 230 V  P: 100
                // W " followed by stateStr.
                val eleInfo = ("I: ${device.current} A  " + "V: ${device.voltage} V  "
                        + "P: ${device.power} W " + stateStr)
                if (TextUtils.isEmpty(eleInfo)) {
                    holder.deviceParamsTv2.visibility = View.GONE
                } else {
                    holder.deviceParamsTv2.visibility = View.VISIBLE
                    holder.deviceParamsTv2.text = eleInfo
                }
            } else {
                if (device.deviceType != 18) {
                    holder.deviceParamsTv2.visibility = View.GONE
                }
            }

            // Online/offline and error display apply only to single devices. Groups always hide
            // deviceParamsTv3.
            if (device.isDevice) {
                // Offline means the retry counter has reached RETRY_MAX_COUNT; a device with no
                // entry yet counts as online.
                val key = deviceKey(device)
                var isOnline = true
                val state = retryStates[key]
                if (retryStates.containsKey(key) && state != null && state.retryCount >= RETRY_MAX_COUNT) {
                    isOnline = false
                }
                // Offline replaces whatever the type branch showed with a single offline label and
                // hides the other texts and the swatch.
                if (!isOnline) {
                    holder.extraInfoLayout.visibility = View.VISIBLE
                    holder.deviceParamsLayout.visibility = View.VISIBLE
                    holder.deviceParams1.visibility = View.VISIBLE
                    holder.showParams1(
                        this@AreaDeviceListActivity,
                        getString(R.string.deviceOffline),
                        0
                    )
                    holder.deviceParams2.visibility = View.GONE
                    holder.deviceParams3.visibility = View.GONE
                    holder.deviceParams3Image.visibility = View.GONE
                    holder.deviceParamsTv2.visibility = View.GONE
                    holder.deviceParamsTv3.visibility = View.GONE
                    // The row stops taking clicks while offline and becomes clickable again at the
                    // next online bind.
                    holder.deviceLayout.isClickable = false
                    // deviceControl.turnOff runs on every bind of an offline device, not once per
                    // change of state.
                    settings.deviceControl.turnOff(device)
                } else {
                    holder.deviceLayout.isClickable = true
                }

                // The error text is only set for online devices. Type 18 rows leave deviceParamsTv3 as
                // it already was instead of hiding it.
                if (isOnline) {
                    // errorCode 0x01, set from each parameter report, shows the too-many message
                    // in red.
                    if (device.errorCode == 0x01.toByte()) {
                        holder.deviceParamsTv3.visibility = View.VISIBLE
                        holder.deviceParamsTv3.text =
                            getString(R.string.device_state_too_many_message)
                        holder.deviceParamsTv3.setTextColor(Color.RED)
                    } else if (device.deviceType != 18) {
                        holder.deviceParamsTv3.visibility = View.GONE
                    }
                }
            } else {
                // Groups never take part in the online check.
                holder.deviceParamsTv3.visibility = View.GONE
            }
        }
    }

    /**
     * Polls the devices currently on screen and advances their retry counters. Each counted call
     * adds 1, and only a report through dispatchDeviceEvent brings the count back to 0.
     */
    fun refreshOnlineStatus() {
        if (areaDeviceList.isEmpty()) {
            return
        }
        // The visible range needs a LinearLayoutManager; with any other manager nothing is polled.
        val lm = ui.recycleListView.layoutManager
        if (lm !is LinearLayoutManager) {
            return
        }
        // findFirstVisibleItemPosition returns -1 (NO_POSITION) when nothing is laid out. Both
        // ends are clamped to 0, so the loop then polls row 0, which exists because the list was
        // checked to be non-empty.
        val firstVisible = lm.findFirstVisibleItemPosition().let { index ->
            if (index > 0) index else 0
        }
        val lastVisible = lm.findLastVisibleItemPosition().let { index ->
            if (index > 0) index else 0
        }
        for (i in firstVisible..lastVisible) {
            val device = areaDeviceList[i]
            // Groups are neither polled nor counted.
            if (device.isGroup) {
                continue
            }
            // Every visible non-group entry gets setMode with ItemKind.AREA and also stamps
            // lastUserActionTime.
            settings.deviceControl.setMode(device, ItemKind.AREA)
            markUserAction()
            // Only entries flagged isDevice take part in retry counting.
            if (device.isDevice) {
                val key = deviceKey(device)
                if (retryStates.containsKey(key)) {
                    val state = retryStates[key]
                    val now = System.currentTimeMillis()
                    // At most one increment per 2000 ms. After a count at 2000 ms, a call at 3000
                    // ms is ignored, and one at 4500 ms counts and moves lastRetryTime to 4500.
                    if (state != null && now - state.lastRetryTime > 2000) {
                        state.lastRetryTime = System.currentTimeMillis()
                        // The count is capped at RETRY_MAX_COUNT, but lastRetryTime still moves on
                        // each qualifying call.
                        if (state.retryCount < RETRY_MAX_COUNT) {
                            state.retryCount++
                        }
                    }
                } else {
                    // A first poll starts the counter at 1 and creates the entry that
                    // dispatchDeviceEvent needs before it will apply this device's reports.
                    val state = DeviceRetryState()
                    state.lastRetryTime = System.currentTimeMillis()
                    state.retryCount = 1
                    retryStates[key] = state
                }
            }
            if (i == lastVisible) {
                break
            }
        }
    }
}
