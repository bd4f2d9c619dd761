/*
 * Shows and edits the motion-sensor settings of one device that arrives in the intent extra
 * "Device". createLayout builds two view bindings by hand over one inflated root. onCreate copies
 * the device's stored sensor values into the activity's fields, wires listeners and range
 * watchers, and calls refreshUi, which pushes those fields into the views. EventBus handlers
 * accept only replies whose address, endpoint and gateway index match the device, and first-load
 * flags let parameters, distance and daylight brightness overwrite the fields once. Later
 * parameter replies only update the lux reading, and refreshBindState runs last in refreshUi, so
 * binding state can override what came before.
 */
package com.soldavel.lms.activity.Area

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import app.ui.binding.ActivityAreaMotionSensorBinding
import app.ui.binding.SettingMotionAutoBrightnessBinding
import app.ui.binding.ToolbarCardBinding
import app.area.listeners.MotionBrightnessClickListener
import app.area.listeners.MotionDistanceClickListener
import app.area.listeners.MotionModeClickListener
import com.soldavel.lms.view.IOSSwitch
import app.bean.BindUpdateEvent
import app.bean.ExtendedDeviceInfo as DaylightSensorParamsBackEvent
import app.bean.DeviceAddressRecord
import app.bean.DeviceAddressInfo as MicrowaveDeviceDistanceBackEvent
import app.bean.MicrowaveDeviceParamsEvent as MicrowaveDeviceParamsBackEvent
import app.bean.MicrowaveGroupParamsEvent as MicrowaveGroupParamsBackEvent
import app.gateway.DeviceInfo as Device
import app.device.status.ItemKind
import app.util.ByteUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AreaMotionParamsClickListener
import unnamed.AreaSetMotionParamsSwitchListener
import unnamed.AreaMotionParamsClickListener2 as MotionSensorClickListener

/**
 * @Description: 设置微波传感器参数
 */
class AreaSetMotionParamsActivity: BaseActivity() {


    /**
     * Main screen binding, assigned in createLayout and used from onCreate onward.
     */
    lateinit var ui: ActivityAreaMotionSensorBinding
    /**
     * Auto-brightness binding, built over the same root view as ui, so both bindings reference
     * views in one hierarchy.
     */
    lateinit var uiMotionAuto: SettingMotionAutoBrightnessBinding
    /**
     * Set only in onCreate from the "Device" extra; if the extra is missing the activity finishes
     * and this stays uninitialized.
     */
    private lateinit var device: Device
    /**
     * When true, refreshUi shows the work-mode row and picks the mode from daylightSensorMode;
     * when false, the row is hidden and brightness mode is forced.
     */
    var supportsConstantBrightness = false
    /**
     * singleMicrowave with version 20 or higher, or singleMicrowaveNew with version 34 or higher,
     * enables the auto keep-time switches, response-count and fade-time rows in refreshUi.
     */
    @JvmField var singleMicrowave = false
    @JvmField var singleMicrowaveNew = false
    /**
     * States of the two auto keep-time switches; while one is on, its manual keep-time row is
     * hidden and the response-count rows are shown.
     */
    @JvmField var responseBrightnessKeepTimeOn = false
    @JvmField var waitBrightnessKeepTimeOn = false
    /**
     * Clamped to at most 100 both in onCreate and on the first parameter reply, for example 120
     * becomes 100, matching the 0..100 range watcher on its field.
     */
    @JvmField var maxBrightness = 0
    @JvmField var midBrightness = 0
    /**
     * The two keep-time values are shown multiplied by ten, so a stored 5 is displayed as "50".
     */
    @JvmField var maxBrightnessKeepTime = 0
    @JvmField var midBrightnessKeepTime = 0
    @JvmField var minBrightness = 0
    /**
     * Shown in the constant-brightness field, which has a 0..1950 range watcher.
     */
    @JvmField var adValue = 0
    /**
     * Shown as "<value> LUX"; unlike the other fields it is updated by every matching parameter
     * reply, not only the first.
     */
    private var currentAdValue = 0

    /**
     * Level 1..9 used as index level - 1 into responseDistancePercents, so the default 1 shows
     * "100%" and 9 shows "20%".
     */
    @JvmField var responseDistance = 1

    /**
     * Shown multiplied by ten, as with the keep times, while responseCount is shown as stored.
     */
    @JvmField var responseCountWaitTime = 0
    @JvmField var responseCount = 0

    @JvmField var fadeTime = 0
    /**
     * True for both the single-light and dual-light infrared daylight variants; it adds a range
     * watcher in onCreate and swaps the constant-brightness row for the daylight brightness row in
     * constant-brightness mode.
     */
    @JvmField var hasInfraredDaylight = false
    @JvmField var infraredDaylightBrightness = 0
    /**
     * Read only when device.version is at least 50: 0 shows the percent input, any other value
     * hides it and shows the dBm unit and mode selector.
     */
    @JvmField var detectMode = 0

    /**
     * Chooses constant-brightness mode over brightness mode in refreshUi, but only when
     * supportsConstantBrightness is true.
     */
    @JvmField var daylightSensorMode = false


    //region firstTimeLoad
    private var firstParamsLoad = false
    /**
     * Together with firstParamsLoad these are set true in onCreate and cleared by the first
     * accepted reply of each kind, so later replies do not overwrite values the user may be
     * editing.
     */
    private var firstDistanceLoad = false
    private var firstDaylightLoad = false
    //endregion

    // Mirrors the required-view check of generated view bindings
    private fun missingView(root: View, id: Int): Nothing {
        // The Nothing return type lets each "?:" call site yield a non-null view type, and the
        // thrown message names the resource looked up from the id.
        val resourceName = root.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun createLayout(): ViewBinding {
        // Inflated with a null parent, so the root carries no layout params from a container.
        val view = layoutInflater.inflate(R.layout.activity_area_motion_sensor, null, false)

        val motionBackgroundBrightnessEt = view.findViewById<EditText>(R.id.motionBackgroundBrightnessEt)
            ?: missingView(view, R.id.motionBackgroundBrightnessEt)
        val motionBackgroundBrightnessFL = view.findViewById<FrameLayout>(R.id.motionBackgroundBrightnessFL)
            ?: missingView(view, R.id.motionBackgroundBrightnessFL)
        val motionBackgroundBrightnessRangeTipTv = view.findViewById<TextView>(R.id.motionBackgroundBrightnessRangeTipTv)
            ?: missingView(view, R.id.motionBackgroundBrightnessRangeTipTv)
        val motionBandOtherDeviceFL = view.findViewById<FrameLayout>(R.id.motionBandOtherDeviceFL)
            ?: missingView(view, R.id.motionBandOtherDeviceFL)
        val motionBandOtherDeviceTv = view.findViewById<TextView>(R.id.motionBandOtherDeviceTv)
            ?: missingView(view, R.id.motionBandOtherDeviceTv)
        val motionFadeTimeET = view.findViewById<EditText>(R.id.motionFadeTimeET)
            ?: missingView(view, R.id.motionFadeTimeET)
        val motionFadeTimeFL = view.findViewById<LinearLayout>(R.id.motionFadeTimeFL)
            ?: missingView(view, R.id.motionFadeTimeFL)
        val motionFadeTimeRangeTipTv = view.findViewById<TextView>(R.id.motionFadeTimeRangeTipTv)
            ?: missingView(view, R.id.motionFadeTimeRangeTipTv)
        val motionInfraredDaylightBrightnessET = view.findViewById<EditText>(R.id.motionInfraredDaylightBrightnessET)
            ?: missingView(view, R.id.motionInfraredDaylightBrightnessET)
        val motionInfraredDaylightBrightnessLL = view.findViewById<LinearLayout>(R.id.motionInfraredDaylightBrightnessLL)
            ?: missingView(view, R.id.motionInfraredDaylightBrightnessLL)
        val motionInfraredDaylightBrightnessRangeTipTv = view.findViewById<TextView>(R.id.motionInfraredDaylightBrightnessRangeTipTv)
            ?: missingView(view, R.id.motionInfraredDaylightBrightnessRangeTipTv)
        val motionReadCurrentLuxFL = view.findViewById<FrameLayout>(R.id.motionReadCurrentLuxFL)
            ?: missingView(view, R.id.motionReadCurrentLuxFL)
        val motionReadCurrentLuxTv = view.findViewById<TextView>(R.id.motionReadCurrentLuxTv)
            ?: missingView(view, R.id.motionReadCurrentLuxTv)
        val motionReadLuxIv = view.findViewById<ImageView>(R.id.motionReadLuxIv)
            ?: missingView(view, R.id.motionReadLuxIv)
        val motionResponseBrightnessBindTv = view.findViewById<TextView>(R.id.motionResponseBrightnessBindTv)
            ?: missingView(view, R.id.motionResponseBrightnessBindTv)
        val motionResponseBrightnessEt = view.findViewById<EditText>(R.id.motionResponseBrightnessEt)
            ?: missingView(view, R.id.motionResponseBrightnessEt)
        val motionResponseBrightnessFL = view.findViewById<RelativeLayout>(R.id.motionResponseBrightnessFL)
            ?: missingView(view, R.id.motionResponseBrightnessFL)
        val motionResponseBrightnessLL = view.findViewById<LinearLayout>(R.id.motionResponseBrightnessLL)
            ?: missingView(view, R.id.motionResponseBrightnessLL)
        val motionResponseBrightnessRangeTipTv = view.findViewById<TextView>(R.id.motionResponseBrightnessRangeTipTv)
            ?: missingView(view, R.id.motionResponseBrightnessRangeTipTv)
        val motionResponseBrightnessUnitTv = view.findViewById<TextView>(R.id.motionResponseBrightnessUnitTv)
            ?: missingView(view, R.id.motionResponseBrightnessUnitTv)
        val motionResponseChooseTv = view.findViewById<TextView>(R.id.motionResponseChooseTv)
            ?: missingView(view, R.id.motionResponseChooseTv)
        val motionResponseDistanceFL = view.findViewById<FrameLayout>(R.id.motionResponseDistanceFL)
            ?: missingView(view, R.id.motionResponseDistanceFL)
        val motionResponseDistanceTv = view.findViewById<TextView>(R.id.motionResponseDistanceTv)
            ?: missingView(view, R.id.motionResponseDistanceTv)
        val motionSelectDetectModeIv = view.findViewById<ImageView>(R.id.motionSelectDetectModeIv)
            ?: missingView(view, R.id.motionSelectDetectModeIv)
        val motionSetConstantBrightnessET = view.findViewById<EditText>(R.id.motionSetConstantBrightnessET)
            ?: missingView(view, R.id.motionSetConstantBrightnessET)
        val motionSetConstantBrightnessLL = view.findViewById<LinearLayout>(R.id.motionSetConstantBrightnessLL)
            ?: missingView(view, R.id.motionSetConstantBrightnessLL)
        val motionSetConstantBrightnessRangeTipTv = view.findViewById<TextView>(R.id.motionSetConstantBrightnessRangeTipTv)
            ?: missingView(view, R.id.motionSetConstantBrightnessRangeTipTv)
        val motionWaitBrightnessEt = view.findViewById<EditText>(R.id.motionWaitBrightnessEt)
            ?: missingView(view, R.id.motionWaitBrightnessEt)
        val motionWaitBrightnessFL = view.findViewById<FrameLayout>(R.id.motionWaitBrightnessFL)
            ?: missingView(view, R.id.motionWaitBrightnessFL)
        val motionWaitBrightnessRangeTipTv = view.findViewById<TextView>(R.id.motionWaitBrightnessRangeTipTv)
            ?: missingView(view, R.id.motionWaitBrightnessRangeTipTv)
        val motionWorkModeIv = view.findViewById<ImageView>(R.id.motionWorkModeIv)
            ?: missingView(view, R.id.motionWorkModeIv)
        val motionWorkModeRL = view.findViewById<RelativeLayout>(R.id.motionWorkModeRL)
            ?: missingView(view, R.id.motionWorkModeRL)
        val motionWorkModeTv = view.findViewById<TextView>(R.id.motionWorkModeTv)
            ?: missingView(view, R.id.motionWorkModeTv)
        val motionWorkTipTv = view.findViewById<TextView>(R.id.motionWorkTipTv)
            ?: missingView(view, R.id.motionWorkTipTv)
        // The toolbar is an included layout and is wrapped with its own binding before being
        // passed into the main binding.
        val toolbarCardView: View = view.findViewById<View>(R.id.toolbar_card)
            ?: missingView(view, R.id.toolbar_card)
        val toolbarCard = ToolbarCardBinding.bind(toolbarCardView)
        // Argument order must match the binding constructor's parameter order; the root is cast to
        // LinearLayout, so a layout whose root is another type throws ClassCastException here.
        val cccBinding = ActivityAreaMotionSensorBinding(
            view as LinearLayout,
            motionBackgroundBrightnessEt,
            motionBackgroundBrightnessFL,
            motionBackgroundBrightnessRangeTipTv,
            motionBandOtherDeviceFL,
            motionBandOtherDeviceTv,
            motionFadeTimeET,
            motionFadeTimeFL,
            motionFadeTimeRangeTipTv,
            motionInfraredDaylightBrightnessET,
            motionInfraredDaylightBrightnessLL,
            motionInfraredDaylightBrightnessRangeTipTv,
            motionReadCurrentLuxFL,
            motionReadCurrentLuxTv,
            motionReadLuxIv,
            motionResponseBrightnessBindTv,
            motionResponseBrightnessEt,
            motionResponseBrightnessFL,
            motionResponseBrightnessLL,
            motionResponseBrightnessRangeTipTv,
            motionResponseBrightnessUnitTv,
            motionResponseChooseTv,
            motionResponseDistanceFL,
            motionResponseDistanceTv,
            motionSelectDetectModeIv,
            motionSetConstantBrightnessET,
            motionSetConstantBrightnessLL,
            motionSetConstantBrightnessRangeTipTv,
            motionWaitBrightnessEt,
            motionWaitBrightnessFL,
            motionWaitBrightnessRangeTipTv,
            motionWorkModeIv,
            motionWorkModeRL,
            motionWorkModeTv,
            motionWorkTipTv,
            toolbarCard
        )
        // Assigned before the second binding is built because the auto-brightness views are looked
        // up through ui.root.
        ui = cccBinding

        // No second layout is inflated; the auto-brightness views must exist inside the same
        // activity layout, otherwise missingView throws.
        val viewAuto:View = ui.root
        val motionAutoSetResponseBrightnessKeepTimeFL = viewAuto.findViewById<FrameLayout>(R.id.motionAutoSetResponseBrightnessKeepTimeFL)
            ?: missingView(viewAuto, R.id.motionAutoSetResponseBrightnessKeepTimeFL)
        val motionAutoSetResponseBrightnessKeepTimeSwitch = viewAuto.findViewById<IOSSwitch>(R.id.motionAutoSetResponseBrightnessKeepTimeSwitch)
            ?: missingView(viewAuto, R.id.motionAutoSetResponseBrightnessKeepTimeSwitch)
        val motionAutoSetWaitBrightnessKeepTimeFL = viewAuto.findViewById<FrameLayout>(R.id.motionAutoSetWaitBrightnessKeepTimeFL)
            ?: missingView(viewAuto, R.id.motionAutoSetWaitBrightnessKeepTimeFL)
        val motionAutoSetWaitBrightnessKeepTimeSwitch = viewAuto.findViewById<IOSSwitch>(R.id.motionAutoSetWaitBrightnessKeepTimeSwitch)
            ?: missingView(viewAuto, R.id.motionAutoSetWaitBrightnessKeepTimeSwitch)
        val motionResponseCountET = viewAuto.findViewById<EditText>(R.id.motionResponseCountET)
            ?: missingView(viewAuto, R.id.motionResponseCountET)
        val motionResponseCountFL = viewAuto.findViewById<LinearLayout>(R.id.motionResponseCountFL)
            ?: missingView(viewAuto, R.id.motionResponseCountFL)
        val motionResponseCountRangeTipTv = viewAuto.findViewById<TextView>(R.id.motionResponseCountRangeTipTv)
            ?: missingView(viewAuto, R.id.motionResponseCountRangeTipTv)
        val motionResponseCountWaitTimeET = viewAuto.findViewById<EditText>(R.id.motionResponseCountWaitTimeET)
            ?: missingView(viewAuto, R.id.motionResponseCountWaitTimeET)
        val motionResponseCountWaitTimeLL = viewAuto.findViewById<LinearLayout>(R.id.motionResponseCountWaitTimeLL)
            ?: missingView(viewAuto, R.id.motionResponseCountWaitTimeLL)
        val motionResponseCountWaitTimeRangeTipTv = viewAuto.findViewById<TextView>(R.id.motionResponseCountWaitTimeRangeTipTv)
            ?: missingView(viewAuto, R.id.motionResponseCountWaitTimeRangeTipTv)
        val motionSetResponseBrightnessKeepTimeET = viewAuto.findViewById<EditText>(R.id.motionSetResponseBrightnessKeepTimeET)
            ?: missingView(viewAuto, R.id.motionSetResponseBrightnessKeepTimeET)
        val motionSetResponseBrightnessKeepTimeLL = viewAuto.findViewById<LinearLayout>(R.id.motionSetResponseBrightnessKeepTimeLL)
            ?: missingView(viewAuto, R.id.motionSetResponseBrightnessKeepTimeLL)
        val motionSetResponseBrightnessKeepTimeRangeTipTv = viewAuto.findViewById<TextView>(R.id.motionSetResponseBrightnessKeepTimeRangeTipTv)
            ?: missingView(viewAuto, R.id.motionSetResponseBrightnessKeepTimeRangeTipTv)
        val motionSetWaitBrightnessKeepTimeET = viewAuto.findViewById<EditText>(R.id.motionSetWaitBrightnessKeepTimeET)
            ?: missingView(viewAuto, R.id.motionSetWaitBrightnessKeepTimeET)
        val motionSetWaitBrightnessKeepTimeLL = viewAuto.findViewById<LinearLayout>(R.id.motionSetWaitBrightnessKeepTimeLL)
            ?: missingView(viewAuto, R.id.motionSetWaitBrightnessKeepTimeLL)
        val motionSetWaitBrightnessKeepTimeRangeTipTv = viewAuto.findViewById<TextView>(R.id.motionSetWaitBrightnessKeepTimeRangeTipTv)
            ?: missingView(viewAuto, R.id.motionSetWaitBrightnessKeepTimeRangeTipTv)
        val aaaBinding = SettingMotionAutoBrightnessBinding(viewAuto,motionAutoSetResponseBrightnessKeepTimeFL,motionAutoSetResponseBrightnessKeepTimeSwitch,motionAutoSetWaitBrightnessKeepTimeFL,motionAutoSetWaitBrightnessKeepTimeSwitch,motionResponseCountET,motionResponseCountFL,motionResponseCountRangeTipTv,motionResponseCountWaitTimeET,motionResponseCountWaitTimeLL,motionResponseCountWaitTimeRangeTipTv,motionSetResponseBrightnessKeepTimeET,motionSetResponseBrightnessKeepTimeLL,motionSetResponseBrightnessKeepTimeRangeTipTv,motionSetWaitBrightnessKeepTimeET,motionSetWaitBrightnessKeepTimeLL,motionSetWaitBrightnessKeepTimeRangeTipTv)
        uiMotionAuto = aaaBinding

        // Only the main binding is returned as the screen's content, and uiMotionAuto just wraps
        // views already inside it.
        return  cccBinding
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without the extra the activity closes right away, and the return keeps the rest of
        // onCreate from touching the uninitialized device.
        if (intent.hasExtra("Device")) {
            val data = intent.getSerializableExtra("Device")
            device = data as Device
        }else{
            finish()
            return
        }
        ui.toolbarCard.toolbar.setLeftText( getString(R.string.go_back))
        ui.toolbarCard.toolbar.setCenterTitleText(ByteUtils.bytesToString(device.deviceName))
        // The same listener class serves back (index 0) and save (index 1) and receives the
        // activity, so it can read the fields and views through it.
        ui.toolbarCard.toolbar.setLeftBackClickListener(AreaMotionParamsClickListener(0, this@AreaSetMotionParamsActivity))
        ui.toolbarCard.toolbar.setRightSaveText(getString(R.string.save))
        ui.toolbarCard.toolbar.setRightSaveClickListener(
            AreaMotionParamsClickListener(
                1,
                this@AreaSetMotionParamsActivity
            )
        )

        // Armed before any reply can be accepted, so the first matching reply of each kind
        // replaces the stored values copied below.
        firstParamsLoad = true
        firstDistanceLoad = true
        firstDaylightLoad = true

        
        // Issued before the stored values are copied; the fields below hold the device's cached
        // values until replies arrive.
        settings.deviceControl.setMode(device, ItemKind.UNKNOWN)
        daylightSensorMode = device.isMicrowaveBindDayLightSensorMode
        singleMicrowave = device.isSingleMicrowave
        singleMicrowaveNew = device.isSingleMicrowaveNew
        supportsConstantBrightness = device.isMotionAndSupportSetConstantBrightness
        responseBrightnessKeepTimeOn = device.isMicrowaveAutoSetResponseBrightnessKeepTime
        waitBrightnessKeepTimeOn = device.isMicrowaveAutoSetWaitBrightnessKeepTime
        maxBrightness = device.microwaveSensorMaxBrightness
        // Same clamp as in onMicrowaveDeviceParamsBackEvent, for example a cached 150 shows as
        // 100.
        if (maxBrightness > 100) {
            maxBrightness = 100
        }
        midBrightness = device.microwaveSensorMidBrightness
        minBrightness = device.microwaveSensorMinBrightness
        maxBrightnessKeepTime = device.microwaveSensorMaxBrightnessKeepTime
        midBrightnessKeepTime = device.microwaveSensorMidBrightnessKeepTime
        adValue = device.microwaveSensorADValue
        currentAdValue = device.microwaveSensorCurrentADValue
        responseDistance = device.microwaveSensorResponseDistance
        responseCountWaitTime = device.microwaveResponseCountWaitTime
        responseCount = device.microwaveResponseCount
        fadeTime = device.microwaveSensorFadeTime
        // Computed before refreshUi and before the conditional range watcher below, both of which
        // read it.
        hasInfraredDaylight =
            device.isSingleLightAndMicrowaveAndInfraredDaylightSensor || device.isDuelLightAndMicrowaveAndInfraredDaylightSensor
        ui.motionResponseBrightnessLL.setOnClickListener(MotionBrightnessClickListener(this@AreaSetMotionParamsActivity))
        // Runs before the remaining listeners and watchers are attached, so the text it sets into
        // the fields is written before any watcher below exists.
        refreshUi()
        ui.motionWorkModeRL.setOnClickListener(MotionModeClickListener(this@AreaSetMotionParamsActivity))
        ui.motionReadLuxIv.setOnClickListener(
            MotionSensorClickListener(
                0,
                this@AreaSetMotionParamsActivity
            )
        )
        uiMotionAuto.motionAutoSetResponseBrightnessKeepTimeSwitch
            .setOnSwitchStateChangeListener(AreaSetMotionParamsSwitchListener(0, this@AreaSetMotionParamsActivity))
        uiMotionAuto.motionAutoSetWaitBrightnessKeepTimeSwitch
            .setOnSwitchStateChangeListener(AreaSetMotionParamsSwitchListener(1, this@AreaSetMotionParamsActivity))
        // Each brightness field gets its own tip view and a 0..100 range.
        addRangeWatcher(
            ui.motionResponseBrightnessEt,
            ui.motionResponseBrightnessRangeTipTv,
            0,
            100,
            false
        )
        addRangeWatcher(
            ui.motionWaitBrightnessEt,
            ui.motionWaitBrightnessRangeTipTv,
            0,
            100,
            false
        )
        addRangeWatcher(
            ui.motionBackgroundBrightnessEt,
            ui.motionBackgroundBrightnessRangeTipTv,
            0,
            100,
            false
        )
        ui.motionResponseChooseTv.setOnClickListener(MotionDistanceClickListener(this@AreaSetMotionParamsActivity))
        addRangeWatcher(
            ui.motionSetConstantBrightnessET,
            ui.motionSetConstantBrightnessRangeTipTv,
            0,
            1950,
            false
        )
        // The three time fields use true as the last argument and show stored values times ten, so
        // 10..2540 covers stored 1..254.
        addRangeWatcher(
            uiMotionAuto.motionSetResponseBrightnessKeepTimeET,
            uiMotionAuto.motionSetResponseBrightnessKeepTimeRangeTipTv,
            10,
            2540,
            true
        )
        addRangeWatcher(
            uiMotionAuto.motionSetWaitBrightnessKeepTimeET,
            uiMotionAuto.motionSetWaitBrightnessKeepTimeRangeTipTv,
            0,
            2540,
            true
        )
        addRangeWatcher(
            uiMotionAuto.motionResponseCountWaitTimeET,
            uiMotionAuto.motionResponseCountWaitTimeRangeTipTv,
            10,
            2540,
            true
        )
        // Response count is shown unscaled, so its range 10..50000 applies to the raw value.
        addRangeWatcher(
            uiMotionAuto.motionResponseCountET,
            uiMotionAuto.motionResponseCountRangeTipTv,
            10,
            50000,
            false
        )
        // Only variants with an infrared daylight sensor get a watcher on the daylight brightness
        // field, range 0..600.
        if (hasInfraredDaylight) {
            addRangeWatcher(
                ui.motionInfraredDaylightBrightnessET,
                ui.motionInfraredDaylightBrightnessRangeTipTv,
                0,
                600,
                false
            )
        }
        // Band panel listener shares its class with the lux-read icon, told apart by index 1
        // versus 0.
        ui.motionBandOtherDeviceFL.setOnClickListener(
            MotionSensorClickListener(
                1,
                this@AreaSetMotionParamsActivity
            )
        )
    }

    /**
     * Uses the default thread mode, so it may run on the posting thread and hands the view update
     * to runOnUiThread.
     */
    @Subscribe
    fun onDaylightSensorParamsBackEvent(event: DaylightSensorParamsBackEvent) {
        // The reply type is aliased, so its payload, flags and sequence fields carry the address,
        // endpoint and gateway index compared here.
        if (!device.deviceAddress.contentEquals(event.payload)) {
            return
        }
        if (device.endpoint != event.flags) {
            return
        }
        // A reply for this device after the first one is dropped here.
        if (device.gatewayInfoIndex != event.sequence || !firstDaylightLoad) {
            return
        }
        // The flag is cleared before the sensor-type check, so the first matching reply is
        // consumed even for a device without an infrared daylight sensor.
        firstDaylightLoad = false
        if (!device.isSingleLightAndMicrowaveAndInfraredDaylightSensor && !device.isDuelLightAndMicrowaveAndInfraredDaylightSensor) {
            return
        }
        // Daylight brightness is read from the reply's firmwareVersion field of the aliased type.
        infraredDaylightBrightness = event.firmwareVersion
        runOnUiThread(Runnable {
            ui.motionInfraredDaylightBrightnessET.setText(infraredDaylightBrightness.toString())
        })
    }

    /**
     * Delivered on the main thread, so the views are updated directly without runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMicrowaveDeviceParamsBackEvent(event: MicrowaveDeviceParamsBackEvent) {
        if (!device.deviceAddress.contentEquals(event.deviceAddress)) {
            return
        }
        if (device.endpoint != event.endpoint) {
            return
        }
        if (device.gatewayInfoIndex != event.gatewayInfoIndex) {
            return
        }
        // The first matching reply replaces all cached parameters and redraws the screen; every
        // later reply touches only the lux reading, leaving user edits in the other fields intact.
        if (firstParamsLoad) {
            firstParamsLoad = false
            maxBrightness = event.maxBrightness
            if (maxBrightness > 100) {
                maxBrightness = 100
            }
            midBrightness = event.midBrightness
            minBrightness = event.minBrightness
            maxBrightnessKeepTime = event.maxBrightnessKeepTime
            midBrightnessKeepTime = event.midBrightnessKeepTime
            adValue = event.adValue
            currentAdValue = event.currentAdValue
            responseCountWaitTime = event.responseCountWaitTime
            responseCount = event.responseCount
            fadeTime = event.fadeTime
            // Only this reply sets detectMode; before it arrives refreshUi sees the default 0.
            detectMode = event.detectMode
            refreshUi()
        } else {
            currentAdValue = event.currentAdValue
            // Builds the same "<value> LUX" text as refreshUi, for example 350 gives "350 LUX".
            ui.motionReadCurrentLuxTv.text = currentAdValue.toString() + " LUX"
        }
    }

    /**
     * Default thread mode, so the label update goes through runOnUiThread.
     */
    @Subscribe
    fun onMicrowaveDeviceDistanceBackEvent(event: MicrowaveDeviceDistanceBackEvent) {
        if (!device.deviceAddress.contentEquals(event.deviceAddress)) {
            return
        }
        // The aliased type carries the endpoint in addressType and the gateway index in handle.
        if (device.endpoint != event.addressType) {
            return
        }
        if (device.gatewayInfoIndex != event.handle) {
            return
        }
        if (firstDistanceLoad) {
            firstDistanceLoad = false
            // The distance level comes from the reply's flags and is expected in 1..9, since it
            // indexes responseDistancePercents at level - 1.
            responseDistance = event.flags
            runOnUiThread(Runnable {
                ui.motionResponseDistanceTv
                    .setText(responseDistancePercents[responseDistance - 1])
            })
        }
    }

    @Subscribe
    fun onMicrowaveGroupParamsBackEvent(event: MicrowaveGroupParamsBackEvent) {
        if (!device.deviceAddress.contentEquals(event.deviceAddress)) {
            return
        }
        if (device.endpoint != event.endpoint) {
            return
        }
        if (device.gatewayInfoIndex != event.gatewayInfoIndex) {
            return
        }
        // Only the listed device types are handled; any other type leaves the device untouched.
        when (device.deviceType) {
            4, 5, 6, 7, 40001, 50001, 60001, 70001 -> {
                var effectiveDevice = false
                // Effective only for groups, so a single device of a listed type does nothing
                // here.
                if (device.isGroup) {
                    effectiveDevice = true
                }
                if (effectiveDevice) {
                    // A failed reply skips copying values but still triggers the blink and the two
                    // posts below.
                    if (event.isSuccess) {
                        device.microwaveSensorMaxBrightness = event.maxBrightness
                        device.microwaveSensorMidBrightness = event.midBrightness
                        device.microwaveSensorMinBrightness = event.minBrightness
                        device.microwaveSensorMaxBrightnessKeepTime = event.maxBrightnessKeepTime
                        device.microwaveSensorMidBrightnessKeepTime = event.midBrightnessKeepTime
                        device.microwaveSensorADValue = event.adValue
                        // Fade time comes from the activity field, not from the reply, so the
                        // device keeps whatever value the screen holds.
                        device.microwaveSensorFadeTime = fadeTime
                    }
                    settings.deviceControl.startBlink(device)
                    // Both posts carry the device's address, endpoint and gateway index plus its
                    // stored response distance and fade time.
                    postEvent(MicrowaveDeviceDistanceBackEvent(device.deviceAddress, device.endpoint, device.gatewayInfoIndex, device.microwaveSensorResponseDistance))
                    postEvent(DeviceAddressRecord(device.deviceAddress, device.endpoint, device.gatewayInfoIndex, device.microwaveSensorFadeTime))
                }

            }
        }
    }

    /**
     * Pushes every field into the views and sets visibility; the steps run in order and later
     * steps override earlier ones, ending with the bind state.
     */
    fun refreshUi() {
        ui.motionReadCurrentLuxTv.text = "$currentAdValue LUX"
        ui.motionSetConstantBrightnessET.setText(adValue.toString())
        ui.motionResponseBrightnessEt.setText(maxBrightness.toString())
        ui.motionWaitBrightnessEt.setText(midBrightness.toString())
        ui.motionBackgroundBrightnessEt.setText(minBrightness.toString())
        uiMotionAuto.motionSetResponseBrightnessKeepTimeET
            .setText((maxBrightnessKeepTime * 10).toString())
        uiMotionAuto.motionSetWaitBrightnessKeepTimeET
            .setText((midBrightnessKeepTime * 10).toString())
        // Requires responseDistance in 1..9; for example 3 shows "80%".
        ui.motionResponseDistanceTv
            .setText(responseDistancePercents[responseDistance - 1])
        if (supportsConstantBrightness) {
            ui.motionWorkModeRL.visibility = View.VISIBLE
            if (daylightSensorMode) {
                showConstantBrightnessMode()
            } else {
                showBrightnessMode()
            }
        } else {
            ui.motionWorkModeRL.visibility = View.GONE
            showBrightnessMode()
        }
        // Example: singleMicrowave with version 25 passes and shows the auto rows, while
        // singleMicrowaveNew with version 30 and singleMicrowave false fails and hides them.
        if (!(singleMicrowave && device.version >= 20 || singleMicrowaveNew && device.version >= 34)) {
            hideResponseCountViews()
            uiMotionAuto.motionAutoSetResponseBrightnessKeepTimeFL.visibility = View.GONE
            uiMotionAuto.motionAutoSetWaitBrightnessKeepTimeFL.visibility = View.GONE
        } else {

            // When neither switch is on, both manual keep-time rows are shown and the
            // response-count rows hidden; otherwise each row follows its own switch.
            if (responseBrightnessKeepTimeOn || waitBrightnessKeepTimeOn) {
                showResponseCountViews()
                setResponseBrightnessKeepTimeVisible(responseBrightnessKeepTimeOn)
                setWaitBrightnessKeepTimeVisible(waitBrightnessKeepTimeOn)
            } else {
                hideResponseCountViews()
                uiMotionAuto.motionSetResponseBrightnessKeepTimeLL.visibility = View.VISIBLE
                uiMotionAuto.motionSetWaitBrightnessKeepTimeLL.visibility = View.VISIBLE
            }
            uiMotionAuto.motionResponseCountWaitTimeET.setText((responseCountWaitTime * 10).toString())
            uiMotionAuto.motionResponseCountET.setText(responseCount.toString())
            // Within the supported branch, fade time needs version 37 or higher.
            if (device.version >= 37) {
                ui.motionFadeTimeFL.visibility = View.VISIBLE
                ui.motionFadeTimeET.setText(fadeTime.toString())
            } else {
                ui.motionFadeTimeFL.visibility = View.GONE
            }
        }
        // Groups always show fade time, overriding any hiding done above.
        if (device.isGroup) {
            ui.motionFadeTimeFL.visibility = View.VISIBLE
            ui.motionFadeTimeET.setText(fadeTime.toString())
        }
        uiMotionAuto.motionAutoSetResponseBrightnessKeepTimeSwitch.setOn(responseBrightnessKeepTimeOn)
        uiMotionAuto.motionAutoSetWaitBrightnessKeepTimeSwitch.setOn(waitBrightnessKeepTimeOn)
        // Runs after the mode methods, so on version 50 or higher it overrides their effect on the
        // response brightness input and unit.
        if (device.version >= 50) {
            if (detectMode == 0) {
                ui.motionResponseBrightnessEt.visibility = View.VISIBLE
                ui.motionResponseBrightnessUnitTv.visibility = View.VISIBLE
                ui.motionResponseBrightnessUnitTv.text = "%"
                ui.motionSelectDetectModeIv.visibility = View.GONE
            } else {
                ui.motionResponseBrightnessEt.visibility = View.GONE
                ui.motionResponseBrightnessUnitTv.visibility = View.VISIBLE
                ui.motionResponseBrightnessUnitTv.text = getString(R.string.dbm)
                ui.motionSelectDetectModeIv.visibility = View.VISIBLE
            }
        }
        // Bind state runs only when settings.isReady2() is true; otherwise the band panel is
        // hidden and the response brightness views stay as set above.
        if (settings.isReady2()) {
            refreshBindState()
        } else {
            ui.motionBandOtherDeviceFL.visibility = View.GONE
        }
    }



    /**
     * Exposes the private device to the listener classes that receive this activity.
     */
    fun currentDevice(): Device {
        return device
    }



    fun hideResponseCountViews() {
        uiMotionAuto.motionResponseCountWaitTimeLL.visibility = View.GONE
        uiMotionAuto.motionResponseCountFL.visibility = View.GONE
    }

    fun showResponseCountViews() {
        uiMotionAuto.motionResponseCountWaitTimeLL.visibility = View.VISIBLE
        uiMotionAuto.motionResponseCountFL.visibility = View.VISIBLE
    }

    /**
     * Passing true hides the manual response keep-time row, since the auto setting replaces it.
     */
    fun setResponseBrightnessKeepTimeVisible(on: Boolean) {
        if (on) {
            uiMotionAuto.motionSetResponseBrightnessKeepTimeLL.visibility = View.GONE
        } else {
            uiMotionAuto.motionSetResponseBrightnessKeepTimeLL.visibility = View.VISIBLE
        }
    }

    /**
     * Passing true hides the manual wait keep-time row, the same inverse as
     * setResponseBrightnessKeepTimeVisible.
     */
    fun setWaitBrightnessKeepTimeVisible(on: Boolean) {
        if (on) {
            uiMotionAuto.motionSetWaitBrightnessKeepTimeLL.visibility = View.GONE
        } else {
            uiMotionAuto.motionSetWaitBrightnessKeepTimeLL.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the lux reading and a brightness target row while hiding the response brightness row;
     * with infrared daylight the daylight row is shown instead of the constant-brightness row.
     */
    fun showConstantBrightnessMode() {
        ui.motionWorkModeTv.text = getString(R.string.constant_brightness_mode)
        ui.motionReadCurrentLuxFL.visibility = View.VISIBLE
        ui.motionSetConstantBrightnessLL.visibility = View.VISIBLE
        ui.motionResponseBrightnessFL.visibility = View.GONE
        if (hasInfraredDaylight) {
            ui.motionInfraredDaylightBrightnessLL.visibility = View.VISIBLE
            ui.motionSetConstantBrightnessLL.visibility = View.GONE
        }
    }

    /**
     * Reverses showConstantBrightnessMode; the daylight row is hidden only for variants that have
     * it.
     */
    fun showBrightnessMode() {
        ui.motionWorkModeTv.text = getString(R.string.brightness_mode)
        ui.motionReadCurrentLuxFL.visibility = View.GONE
        ui.motionSetConstantBrightnessLL.visibility = View.GONE
        ui.motionResponseBrightnessFL.visibility = View.VISIBLE
        if (hasInfraredDaylight) {
            ui.motionInfraredDaylightBrightnessLL.visibility = View.GONE
        }
    }

    /**
     * Sets the band panel and bind tip from the scene store; callable from refreshUi or a bind
     * update, and must run on the main thread.
     */
    fun refreshBindState() {
        logInfo("deviceType " + device.deviceType)
        when (device.deviceType) {
            // For the listed types the panel shows when the scene store has the device, and its
            // text hides once the device is mapped.
            6, 7, 60001, 70001 -> if (settings.sceneStore.hasDevice(device)) {
                ui.motionBandOtherDeviceFL.visibility = View.VISIBLE
                if (settings.isDeviceMapped(device)) {
                    ui.motionBandOtherDeviceTv.visibility = View.GONE
                } else {
                    ui.motionBandOtherDeviceTv.visibility = View.VISIBLE
                }
            } else {
                ui.motionBandOtherDeviceFL.visibility = View.GONE
            }

            else -> ui.motionBandOtherDeviceFL.visibility = View.GONE
        }
        // A non-empty bind name replaces the response brightness input with the bind tip, hides
        // the band panel and clears the click listener on motionResponseBrightnessLL. An empty or
        // null name leaves the views as set above.
        val bindDsName = settings.sceneStore.getDeviceName(
            device
        )
        // TextUtils.isEmpty treats null and "" alike, so both leave the views unchanged.
        if (!TextUtils.isEmpty(bindDsName)) {
            var text = getString(R.string.bind_device_tip) + "(" + bindDsName + ")"
            ui.motionResponseBrightnessBindTv.visibility = View.VISIBLE
            ui.motionResponseBrightnessBindTv.text = text
            ui.motionResponseBrightnessEt.visibility = View.GONE
            ui.motionResponseBrightnessUnitTv.visibility = View.GONE
            ui.motionSelectDetectModeIv.visibility = View.GONE
            ui.motionResponseBrightnessLL.setOnClickListener(null)
            ui.motionBandOtherDeviceFL.visibility = View.GONE
        }
    }

    //region BindUpdate
    @Subscribe
    fun onBindUpdateEvent(event: BindUpdateEvent) {
        // Default thread mode, so the refresh is moved to the UI thread; it reruns only the bind
        // state, not the whole of refreshUi.
        runOnUiThread(Runnable { refreshBindState() })
    }
    //endregion

    companion object {
        /**
         * Eleven labels in steps of ten, from "0%" to "100%".
         */
        private val brightnessPercents: ArrayList<String> = arrayListOf(
            "0%", "10%", "20%", "30%", "40%", "50%", "60%", "70%", "80%", "90%", "100%"
        )

        /**
         * Five descending labels from "100%" to "60%".
         */
        private val highBrightnessPercents: ArrayList<String> = arrayListOf(
            "100%", "90%", "80%", "70%", "60%"
        )

        // Labels for response distance levels 1..9
        val responseDistancePercents: ArrayList<String> = arrayListOf(
            "100%", "90%", "80%", "70%", "60%", "50%", "40%", "30%", "20%"
        )
    }
}
