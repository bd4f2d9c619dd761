package com.soldavel.lms.activity.Device

import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import com.soldavel.lms.databinding.ActivityDeviceSettingParamsBinding
import com.soldavel.lms.databinding.SettingDeviceSetLifeBinding
import com.soldavel.lms.databinding.SettingWindowCoverParamsBinding
import app.ui.control.ChannelListener
import app.ui.dialog.MessageDialog
import app.ui.listeners.BaudRateClickListener
import app.ui.listeners.BindModeClickListener
import app.ui.listeners.CloseClickListener
import app.ui.listeners.DeviceSettingsSaveListener
import app.ui.listeners.InputVoltageClickListener
import app.ui.listeners.ResetTimeClickListener
import app.ui.listeners.ResetWindowCoverClickListener
import app.ui.listeners.SyncDeviceRunnable
import com.soldavel.sdk.DeviceStateReadTimeoutEvent
import app.bean.DeviceStateReport
import com.soldavel.sdk.bean.Device
import app.dali.model.BoolPair
import app.dali.model.LevelSetting
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.DeviceSettingSwitchListener

/**
 * Device parameter configuration Page
 */
class DeviceSettingParamsActivity : BaseActivity() {
    private lateinit var ui: ActivityDeviceSettingParamsBinding
    private lateinit var uiDeviceSetLife: SettingDeviceSetLifeBinding
    private lateinit var uiWindowCover: SettingWindowCoverParamsBinding

    /**
     *  Device data
     */
    lateinit var device: Device

    /**
     *  Whether the window cover settings have been received
     */
    private var isWindowCoverSetting = false


    /**
     *  Save state
     */
    private var saveStateValue = -1


    /**
     *  Save state backup
     */
    private var saveStateLast = -1


    /**
     *  Save off state
     */
    private var saveOffStateValue = -1


    /**
     *  Save off state backup
     */
    private var saveOffStateLast = -1


    /**
     *  Staircase mode
     */
    private var isStairwayModeOn = false


    /**
     *  Sensor control
     */
    private var sensorControlValue = -1


    /**
     *  Minimum brightness
     */
    private var minBrightnessValue = -1


    /**
     *  discharge time
     */
    private var dischargeTimeValue = -1


    /**
     *  Baud rate backup
     */
    private var baudRateLast = -1

    /**
     *  Working voltage backup
     */
    private var inputVoltageLast: Int = -1


    /**
     *  Reset time backup
     */
    private var resetTimeLast = -1

    /**
     *  Reset time
     */
    private var resetTimeValue = DEFAULT_INDEX + 4


    /**
     *  Command interval
     */
    private var commandIntervalValue = -1

    /**
     * Mode switching (backup)
     */
    private var twoInOneLast = -1

    /**
     * Mode switching (current)
     */
    private var twoInOneMode = DEFAULT_INDEX + 0

    /**
     * Working voltage
     */
    private var inputVoltageValue = DEFAULT_INDEX + 0

    /**
     * Available selection options of operating voltage 1-10v 0-10v
     */
    private var inputVoltageOptions: ArrayList<String> = arrayListOf("1-10V", "0-10V")

    /**
     * Available selection options for baud rate
     */
    private var baudRateOptions: ArrayList<String> =
        arrayListOf(
            "9600 Bd",
            "19200 Bd",
            "38400 Bd",
            "57600 Bd",
            "115200 Bd"
        )

    /**
     * Selected baud rate
     */
    private var baudRateIndex = DEFAULT_INDEX + 0

    /**
     * Whether the device state was read successfully
     */
    private var isReadSucceed = true

    /**
     * Loading dialog
     */
    private var loadingDialog: MessageDialog? = null

    /**
     *  Device timer
     */
    private var deviceTimer: Long = 0

    /**
     *  Device timeout
     */
    private val deviceTimerOut: Long = 3000


    /**
     *  Whether the device life setting has been received
     */
    private var isLifeSetting = false

    /**
     *  Device life cycle
     */
    private var lifeState = -1

    /**
     *  Default option index
     */
    companion object {
        /**
         * DEFAULT_INDEX is 0, so DEFAULT_INDEX + n is just option index n.
         */
        const val DEFAULT_INDEX = 0
    }

    override fun createLayout(): ViewBinding {
        ui = ActivityDeviceSettingParamsBinding.inflate(layoutInflater)
        // The two sub-bindings wrap the same inflated root, so their views live in this page's
        // layout rather than in a separate inflation.
        uiDeviceSetLife = SettingDeviceSetLifeBinding.bind(ui.root)
        // Bound to the same root as the life-cycle binding, so all three bindings refer to one
        // view tree.
        uiWindowCover = SettingWindowCoverParamsBinding.bind(ui.root)
        return ui
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Obtain the current device information
        if (intent.hasExtra("Device")) {
            // The device comes from the "Device" extra and is read before any event handler uses
            // it.
            device = intent.getSerializableExtra("Device") as Device
        } else {
            finish()
        }

        // Tool bar
        ui.toolbar.toolbar.setLeftText(getString(R.string.cancel))
        ui.toolbar.toolbar.setCenterTitleText(getString(R.string.device_config))
        ui.toolbar.toolbar.setLeftBackClickListener(CloseClickListener(this))
        ui.toolbar.toolbar.setRightSaveText(getString(R.string.save))
        ui.toolbar.toolbar.setRightSaveClickListener(DeviceSettingsSaveListener(this))  // Save changes to device


        // Send command to get device status
        val title = getString(R.string.operationComplete)
        val content = getString(R.string.readDeviceParamsTimeOut)

        // The timeout text is built into the dialog up front, so it is ready before any reply
        // arrives.
        loadingDialog = MessageDialog(
            this,
            title,
            "",
            content,
            false
        )

        showLoadingDialog(getString(R.string.editing), loadingDialog!!)
        // The state read starts one second after the page opens, with the loading dialog already
        // showing. Either a state report or a read timeout dismisses the dialog.
        handler.postDelayed(SyncDeviceRunnable(this), 1000)

        // Switch listening: device life setting
        uiDeviceSetLife.deviceSetLifeSwitch.setOnCheckChangeListener(
            DeviceSettingSwitchListener(
                0,
                this
            )
        )
        // Device life
        setRestrictions(
            ui.deviceLifeET,
            ui.deviceLifeTipTv, 100 * 100, 10 * 10000, false
        )
        // Minimum brightness
        setRestrictions(
            ui.deviceDayLightChangeMinBrightnessET,
            ui.deviceDayLightChangeMinBrightnessTipTv, 0, 30, false
        )
        // Discharge time
        setRestrictions(
            ui.deviceDischargeTimeET,
            ui.deviceDischargeTimeTipTv, 5, 10 * 60, false
        )
        // Sensor control time
        setRestrictions(
            ui.deviceSensorControlTimeET,
            ui.deviceSensorControlTimeTipTv, 0, 5000, false
        )


        // Switch ids 1, 2 and 3 tell the shared listener which switch changed. Id 0 is the
        // life-cycle switch.
        ui.deviceSaveStateSwitch.setOnCheckChangeListener(
            DeviceSettingSwitchListener(
                1,
                this
            )
        )
        ui.deviceSaveOffStateSwitch.setOnCheckChangeListener(
            DeviceSettingSwitchListener(
                2,
                this
            )
        )
        ui.deviceSensorControlSwitch.setOnCheckChangeListener(
            DeviceSettingSwitchListener(
                3,
                this
            )
        )


        // Reset time click event
        ui.deviceSetResetTimeLayout.setOnClickListener(ResetTimeClickListener(this))
        // Control device binding mode click
        ui.deviceSetBindOrTwoInOneModeLayout.setOnClickListener(BindModeClickListener(this))
        // Working voltage
        ui.deviceInputVoltageLayout.setOnClickListener(InputVoltageClickListener(this))
        // Baud rate
        ui.deviceBaudRateLayout.setOnClickListener(BaudRateClickListener(this))


        // Command interval
        setRestrictions(
            ui.deviceCommandIntervalET,
            ui.deviceCommandIntervalTipTv, 5, 0xFE, false
        )

        // Life cycle -- start brightness
        setRestrictions(
            uiDeviceSetLife.deviceStartBrightnessET,
            uiDeviceSetLife.deviceStartBrightnessTipTv, 1, 99, false
        )
        // Life cycle -- interval
        setRestrictions(
            uiDeviceSetLife.deviceIntervalLifeET,
            uiDeviceSetLife.deviceIntervalLifeTipTv, 1, 59999, false
        )

        // Life cycle -- interval brightness
        setRestrictions(
            uiDeviceSetLife.deviceIntervalBrightnessET,
            uiDeviceSetLife.deviceIntervalBrightnessTipTv, 1, 99, false
        )

        // Window cover settings click
        uiWindowCover.label.setOnClickListener(ResetWindowCoverClickListener(this))
    }


    /**
     * Get the life cycle data of the current device
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceLifeSettingEvent(event: LevelSetting) {
        // Records that life-cycle data arrived, separately from the main state report.
        isLifeSetting = true
        uiDeviceSetLife.deviceSetLifeLayout.setVisibility(View.VISIBLE)
        uiDeviceSetLife.deviceSetLifeSwitch.setCheck(event.enabled)
        uiDeviceSetLife.deviceStartBrightnessET.setText("${event.startLevel}")
        uiDeviceSetLife.deviceIntervalLifeET.setText("${event.stepSize}")
        uiDeviceSetLife.deviceIntervalBrightnessET.setText("${event.endLevel}")

        // Read back after setCheck, so the sub-layout follows the reported enabled flag.
        if (uiDeviceSetLife.deviceSetLifeSwitch.checked2) {
            uiDeviceSetLife.deviceSetLifeSubLayout.setVisibility(View.VISIBLE)
        } else {
            uiDeviceSetLife.deviceSetLifeSubLayout.setVisibility(View.GONE)
        }
    }

    /**
     *  Get the status of the current device
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPrivateDeviceStateBackEvent(event: DeviceStateReport) {
        // Cancel loading status
        loadingDialog?.dismiss()
        // Cleared after dismissing, so a later timeout event's safe call does nothing and the
        // dialog is never dismissed twice.
        loadingDialog = null

        // Each report field uses -1 for "not reported". A section stays hidden unless its field
        // arrives. Here the volume field carries the device life value.
        if (event.volume != -1) {
            ui.deviceLifeLL.setVisibility(View.VISIBLE)
            ui.deviceLifeET.setText("${event.volume}")
            lifeState = event.volume
        }


        if (event.timer != -1) {
            ui.deviceCurrentLifeFL.setVisibility(View.VISIBLE)
            ui.deviceUsedHourTv.setText("${event.timer}")
        }




        if (event.delay != -1) {
            // Save state
            ui.deviceSaveStateLayout.setVisibility(View.VISIBLE)
            // Any non-zero delay turns the switch on. The raw value, not a boolean, is kept in
            // both the backup and the current field, so they start out equal.
            ui.deviceSaveStateSwitch.setCheck(event.delay != 0)
            saveStateLast = event.delay
            saveStateValue = saveStateLast

            // A missing duration hides the save-off row for good, whatever the save-state switch
            // shows.
            if (event.duration != -1) {
                ui.deviceSaveOffStateSwitch.setCheck(event.duration != 0)
                saveOffStateLast = event.duration
                saveOffStateValue = saveOffStateLast
            } else {
                ui.deviceSaveOffStateLayout.setVisibility(View.GONE)
            }

            // The save-off row is shown only when save state is on and a duration was reported.
            if (ui.deviceSaveStateSwitch.checked2) {
                if (event.duration != -1) {
                    ui.deviceSaveOffStateLayout.setVisibility(View.VISIBLE)
                }
            } else {
                ui.deviceSaveOffStateLayout.setVisibility(View.GONE)
            }
        }

        // Staircase mode
        if (event.runtime != -1) {
            ui.deviceStairwayModeLayout.setVisibility(View.VISIBLE)
            ui.deviceStairwayModeSwitch.setCheck(event.runtime != 0)
            isStairwayModeOn = event.runtime != 0
        }


        //  Sensor control
        if (event.energy != -1) {
            ui.deviceSensorControlLayout.setVisibility(View.VISIBLE)
            ui.deviceSensorControlSwitch.setCheck(event.energy != 0)
            sensorControlValue = event.energy
            // The energy value is both the switch state (non-zero means on) and the sensor time.
            // The time field is filled only when the switch is on.
            if (ui.deviceSensorControlSwitch.checked2) {
                ui.deviceSensorControlTimeLayout.setVisibility(View.VISIBLE)
                ui.deviceSensorControlTimeET.setText("${event.energy}")
            } else {
                ui.deviceSensorControlTimeLayout.setVisibility(View.GONE)
            }
        }


        //   Minimum brightness
        if (event.speed != -1) {
            ui.deviceDayLightChangeMinBrightnessLayout.setVisibility(View.VISIBLE)
            ui.deviceDayLightChangeMinBrightnessET.setText("${event.speed}")
            minBrightnessValue = event.speed
        }

        //   Discharge time
        if (event.fanSpeed != -1) {
            ui.deviceDischargeTimeLayout.setVisibility(View.VISIBLE)
            ui.deviceDischargeTimeET.setText("${event.fanSpeed}")
            dischargeTimeValue = event.fanSpeed
        }


        // Baud rate
        if (event.voltage in 0..4) {
            ui.deviceBaudRateLayout.setVisibility(View.VISIBLE)
            ui.deviceBaudRateTv.setText(baudRateOptions.get(event.voltage))
            baudRateLast = event.voltage
            baudRateIndex = baudRateLast
        }

        // Working voltage
        if (event.current != -1) {
            // Only 0 and 1 index inputVoltageOptions, 0 for "1-10V" and 1 for "0-10V". Any other
            // value leaves the row hidden.
            if (event.current == 0 || event.current == 1) {
                ui.deviceInputVoltageLayout.setVisibility(View.VISIBLE)
                ui.deviceInputVoltageTv.setText(inputVoltageOptions.get(event.current))
                inputVoltageLast = event.current
                inputVoltageValue = inputVoltageLast
            }
        }

        // Reset time
        if (event.power != -1) {
            ui.deviceSetResetTimeLayout.setVisibility(View.VISIBLE)
            ui.deviceSetResetTimeTv.setText("${event.power}")
            // This replaces the default of DEFAULT_INDEX + 4 (that is, 4), which applies only when
            // no power value is reported.
            resetTimeValue = event.power
            resetTimeLast = resetTimeValue
        }


        //  Command interval
        if (event.pressure != -1) {
            ui.deviceCommandIntervalLL.setVisibility(View.VISIBLE)
            ui.deviceCommandIntervalET.setText("${event.pressure}")
            commandIntervalValue = event.pressure
        }

        // Mode switching
        log("device.isCanSwitchTwoInOneMode ${device.isCanSwitchTwoInOneMode}")
        // The mode row needs both device support and a reported angle. An angle of 0 shows
        // dimming/toning, and any other value shows switch dimming.
        if (device.isCanSwitchTwoInOneMode && (event.angle != -1)) {  // The device supports mode switching and the switching mode is obtained
            ui.deviceSetBindOrTwoInOneModeLayout.setVisibility(View.VISIBLE)
            if (event.angle == 0) {
                ui.deviceSetBindOrTwoInOneModeTv.setText(getString(R.string.dimming_toning))
            } else {
                ui.deviceSetBindOrTwoInOneModeTv.setText(getString(R.string.switch_dimming))
            }
            twoInOneMode = event.angle
            twoInOneLast = twoInOneMode
        }
    }

    /**
     * Device status reading exception (timeout)
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReadPrivateDeviceStateBackOverTimeEvent(event: DeviceStateReadTimeoutEvent) {
        loadingDialog?.dismiss()
        loadingDialog = null
        // Marks the read as failed. The page then closes once the timeout dialog is dismissed.
        isReadSucceed = false

        // Pop up reminder timed out and exited
        showContentDialogWithCallback(getString(R.string.readDeviceParamsTimeOut),
            object : ChannelListener {
                override fun onClose() {
                    finish()  // close page
                }
            })
    }

    /**
     * Get the window cover settings of the current device
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWindowCoverSettingEvent(event: BoolPair) {
        // Records that window cover data arrived. It comes as its own event, apart from the state
        // report.
        isWindowCoverSetting = true
        uiWindowCover.deviceSetWindowCoverParamsLayout.setVisibility(View.VISIBLE)
        // The length-reset and hand-pull rows are hidden for curtains without these functions.
        // Their switches are still set from the event below.
        if (!device.isHasHandPullAndReverseFunctionCurtain) {  // Curtains without hand pull and reverse functions hide these options
            uiWindowCover.resetWindowCoverLengthFL.setVisibility(View.GONE)
            uiWindowCover.windowCoverOpenHandPullFL.visibility = View.GONE
        }
        uiWindowCover.windowCoverOpenHandPullFS.setCheck(event.hasSwitch)
        uiWindowCover.windowCoverOpenReverseFS.setCheck(event.hasDimmer)
    }

}
