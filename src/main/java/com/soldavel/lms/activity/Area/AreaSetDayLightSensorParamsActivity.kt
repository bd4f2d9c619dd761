/*
 * An activity that shows and edits a daylight sensor's settings for the DeviceInfo passed in the
 * "Device" intent extra. onCreate first fills the fields from the values cached on the device,
 * draws them with updateViews and attaches range checks to the four edit fields. The first
 * ExtendedDeviceInfo event that matches this device replaces those cached values once and redraws
 * the screen. Every matching event updates the live reading. BindUpdateEvent only refreshes the
 * bind row. Save, refresh and bind clicks go to listener objects that are built with a code and
 * this activity.
 */
package com.soldavel.lms.activity.Area

import android.os.Bundle
import android.view.View
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import java.util.Arrays
import app.area.listeners.DayLightModeClickListener
import app.ui.binding.AreaSetDayLightUi
import app.gateway.DeviceInfo
import app.bean.BindUpdateEvent
import app.bean.ExtendedDeviceInfo
import app.device.status.ItemKind
import app.util.ByteUtils
import androidx.viewbinding.ViewBinding
import unnamed.ToolbarClickListener
import unnamed.DaylightSensorClickListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AreaSetDayLightSensorParamsActivity : BaseActivity() {

    companion object {
        const val defaultIndex = 0
    }

    lateinit var ui: AreaSetDayLightUi

    private lateinit var device: DeviceInfo
    var is901 = false
    var isInfraredCapable = false
    var isConstantMode = false
    var daylightADValue = 0
    var minADValue = 0
    var commandIntervalTime = 0
    var maxColorTemperature = 0
    var minColorTemperature = 0
    /**
     * Set to true in onCreate and cleared by the first matching event, so only that first reply
     * overwrites the fields. Later replies only change the live reading.
     */
    var initPending = false
    var hasCustomRange = false
    var isLightSensorReady = false
    var isColorSensorReady = false
    var isSensorBound = false

    override fun createLayout(): ViewBinding {
        ui = AreaSetDayLightUi.inflate(layoutInflater)
        return ui
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.hasExtra("Device")) {
            device = intent.getSerializableExtra("Device") as DeviceInfo
        } else {
            finish()
        }
        ui.toolbarLayout.toolbar.setLeftText(getString(R.string.BACK))
        ui.toolbarLayout.toolbar.setCenterTitleText(ByteUtils.bytesToString(device.getDeviceName()))
        ui.toolbarLayout.toolbar.setLeftBackClickListener { finish() }
        ui.toolbarLayout.toolbar.setRightSaveText(getString(R.string.SAVE))
        ui.toolbarLayout.toolbar.setRightSaveClickListener(ToolbarClickListener(1, this))
        initPending = true
        // initPending is raised before this call, so a matching event that arrives after it is
        // taken as the initial load.
        settings.deviceControl.setMode(device, ItemKind.UNKNOWN)
        is901 = device.is901()
        isInfraredCapable = device.isInfraredDaylightSensor() || device.isSingleLightAndInfraredDaylightSensor() || device.isDuelLightAndInfraredDaylightSensor()
        daylightADValue = device.getDaylightSensorADValue()
        minADValue = device.getDaylightSensorMinADValue()
        // only the low 12 bits are kept
        commandIntervalTime = ByteUtils.toShortBigEndian(device.getDaylightSensorCommandIntervalTime()) and 4095
        maxColorTemperature = device.getDaylightSensorMaxColorTemperature()
        minColorTemperature = device.getDaylightSensorMinColorTemperature()
        updateViews()
        ui.dayLightWorkModeFL.setOnClickListener(DayLightModeClickListener(this@AreaSetDayLightSensorParamsActivity))
        // The constant-value field allows 0..600 on infrared-capable sensors. Other sensors allow
        // 0 or 51 up to 60000, depending on isDaylightMinLuxIsZero.
        if (isInfraredCapable) {
            addRangeWatcher(
                ui.dayLightSetConstantADET, ui.dayLightSetConstantADRangeTipTv, 0, 600,
                isTimes0 = false
            )
        } else {
            addRangeWatcher(
                ui.dayLightSetConstantADET, ui.dayLightSetConstantADRangeTipTv,
                if (device.isDaylightMinLuxIsZero()) 0 else 51, 60000,
                isTimes0 = false
            )
        }
        addRangeWatcher(
            ui.dayLightSetCommandTimeET, ui.dayLightSetCommandTimeRangeTipTv, 10, 3600,
            isTimes0 = false
        )
        addRangeWatcher(
            ui.dayLightSetMaxColorTemperatureET, ui.dayLightSetMaxColorTemperatureRangeTipTv, 2000, 7500,
            isTimes0 = false
        )
        addRangeWatcher(
            ui.dayLightSetMinColorTemperatureET, ui.dayLightSetMinColorTemperatureRangeTipTv, 2000, 7500,
            isTimes0 = false
        )
        // Both refresh icons share one listener built with code 1, and the bind row uses code 0.
        val clickListener = DaylightSensorClickListener(1, this)
        ui.dayLightRefreshADIv.setOnClickListener(clickListener)
        ui.dayLightRefreshColorTemperatureIv.setOnClickListener(clickListener)
        ui.dayLightBindDeviceFL.setOnClickListener(DaylightSensorClickListener(0, this))
    }

    /**
     * Sets the mode labels and the visibility of the rows, then writes the current field values
     * into the edit texts. Because it runs again after the first event, it replaces anything the
     * user has already typed.
     */
    private fun updateViews() {
        if (device.isCanSwitchModeDaylightSensor()) {
            ui.dayLightWorkModeFL.visibility = View.VISIBLE
            if (device.isConstantModeDaylightSensor()) {
                ui.dayLightWorkModeTv.setText(getString(R.string.H_LSW_SETTING_1))
                ui.dayLightSetConstantADTv.setText(getString(R.string.H_LSW_SETTING_9))
                isConstantMode = true
            } else {
                ui.dayLightWorkModeTv.setText(getString(R.string.H_LSW_SETTING_8))
                ui.dayLightSetConstantADTv.setText(getString(R.string.LUX))
                isConstantMode = false
            }
        } else {
            ui.dayLightWorkModeFL.visibility = View.GONE
            if (device.isInfraredDaylightSensor()) {
                ui.dayLightSetConstantADTv.setText(getString(R.string.AC))
            } else {
                // The minimum-value row is hidden only for sensors that can neither switch mode
                // nor sense infrared.
                ui.dayLightSetMinADLL.visibility = View.GONE
            }
        }
        if (is901) {
            ui.normalDaylightLL.visibility = View.GONE
            ui.specialDaylightLL.visibility = View.VISIBLE
        } else {
            ui.normalDaylightLL.visibility = View.VISIBLE
            ui.specialDaylightLL.visibility = View.GONE
        }
        // The current lux and colour-temperature readings come from the device here, not from the
        // fields.
        ui.dayLightReadCurrentADTv.text = "${device.getDaylightSensorCurrentADValue()} LUX"
        ui.dayLightSetConstantADET.setText(daylightADValue.toString())
        ui.dayLightSetCommandTimeET.setText(commandIntervalTime.toString())
        ui.dayLightReadCurrentColorTemperatureTv.text = "${device.getDaylightSensorCurrentColorTemperature()}"
        ui.dayLightSetMaxColorTemperatureET.setText(maxColorTemperature.toString())
        ui.dayLightSetMinColorTemperatureET.setText(minColorTemperature.toString())
        // The bind row appears only when settings.isReady2() is true, and then updateBindState can
        // still hide it.
        if (settings.isReady2()) {
            updateBindState()
        } else {
            ui.dayLightBindDeviceFL.visibility = View.GONE
        }
    }

    private fun updateBindState() {
        // The bind label is hidden once the device is mapped. The whole row is hidden when the
        // device cannot bind other devices, and this is checked on every call.
        ui.dayLightBindDeviceTv.visibility = if (settings.isDeviceMapped(device)) View.GONE else View.VISIBLE
        if (device.isCanNotBindOtherDeviceDaylight()) ui.dayLightBindDeviceFL.visibility = View.GONE
    }

    fun getDevice(): DeviceInfo = device

    /**
     * Without a threadMode, EventBus calls this method on the thread that posted the event, so the
     * view changes are passed to the UI thread.
     */
    @Subscribe
    fun onBindUpdateEvent(event: BindUpdateEvent) {
        runOnUiThread { updateBindState() }
    }

    /**
     * ThreadMode.MAIN delivers this on the main thread, so views are changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDaylightSensorParamsBackEvent(event: ExtendedDeviceInfo) {
        // The event is accepted only when its payload bytes equal the device address, flags equals
        // the endpoint and sequence equals the gateway index. Events for other devices are
        // ignored.
        if (
            Arrays.equals(device.getDeviceAddress(), event.payload) &&
            device.getEndpoint() == event.flags &&
            device.getGatewayInfoIndex() == event.sequence
        ) {
            if (initPending) {
                initPending = false
                daylightADValue = event.firmwareVersion
                minADValue = event.productId
                // The mac bytes are read as a big-endian short. The raw bytes, without the mask,
                // are stored back on the device.
                commandIntervalTime = ByteUtils.toShortBigEndian(event.mac)
                if (device.isCanSwitchModeDaylightSensor())
                    commandIntervalTime = commandIntervalTime and 4095
                maxColorTemperature = event.sceneCount
                minColorTemperature = event.timerCount
                device.setDaylightSensorCommandIntervalTime(event.mac)
                updateViews()
            }
            // A 901 device shows channelCount as a colour temperature in K. Other devices show
            // hardwareVersion as lux.
            if (is901) {
                ui.dayLightReadCurrentColorTemperatureTv.text = "${event.channelCount} K"
            } else {
                ui.dayLightReadCurrentADTv.text = "${event.hardwareVersion} LUX"
            }
        }
    }
}
