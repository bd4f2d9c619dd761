/*
 * Shows a device's parameter form and fills it from values the device reports back. onCreate takes
 * the Device from the intent extra, sets up the toolbar, shows a loading dialog and posts a
 * SyncDeviceRunnable one second later. The results arrive as EventBus events on the main thread:
 * DeviceStateReport fills most rows, LevelSetting fills the life-cycle block, BoolPair fills the
 * window-cover block, and the timeout event closes the page. Each listener and runnable is built
 * with this activity, so the public fields here are the state they share, with each "Last" field
 * holding the value as read from the device.
 */
package com.soldavel.lms.activity.Device

import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import app.ui.binding.LongFormBinding
import app.ui.binding.EditFormBinding
import app.ui.binding.SwitchPanelBinding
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
import app.bean.DeviceStateInfoTimeOutEvent as DeviceStateReadTimeoutEvent
import app.bean.DeviceStateReport
import app.gateway.DeviceInfo as Device
import app.dali.model.BoolPair
import app.dali.model.LevelSetting
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.DeviceSettingSwitchListener

/**
 * Device parameter configuration Page
 */
class DeviceSettingParamsActivity : BaseActivity() {
    /**
     * The main binding; uiDeviceSetLife and uiWindowCover are bound to its root in createLayout,
     * so all three point into one view hierarchy.
     */
    lateinit var ui: LongFormBinding
    lateinit var uiDeviceSetLife: EditFormBinding
    lateinit var uiWindowCover: SwitchPanelBinding

    /**
     *  Device data
     */
    lateinit var device: Device

    /**
     *  Whether the window cover settings have been received
     */
    var isWindowCoverSetting = false


    /**
     *  Save state
     */
    var saveStateValue = -1


    /**
     *  Save state backup
     */
    var saveStateLast = -1


    /**
     *  Save off state
     */
    var saveOffStateValue = -1


    /**
     *  Save off state backup
     */
    var saveOffStateLast = -1


    /**
     *  Staircase mode
     */
    var isStairwayModeOn = false


    /**
     *  Sensor control
     */
    var sensorControlValue = -1


    /**
     *  Minimum brightness
     */
    var minBrightnessValue = -1


    /**
     *  discharge time
     */
    var dischargeTimeValue = -1


    /**
     *  Baud rate backup
     */
    var baudRateLast = -1

    /**
     *  Working voltage backup
     */
    var inputVoltageLast: Int = -1


    /**
     *  Reset time backup
     */
    var resetTimeLast = -1

    /**
     *  Reset time
     */
    var resetTimeValue = DEFAULT_INDEX + 4


    /**
     *  Command interval
     */
    var commandIntervalValue = -1

    /**
     * Mode switching (backup)
     */
    var twoInOneLast = -1

    /**
     * Mode switching (current)
     */
    var twoInOneMode = DEFAULT_INDEX + 0

    /**
     * Working voltage
     */
    var inputVoltageValue = DEFAULT_INDEX + 0

    /**
     * Available selection options of operating voltage 1-10v 0-10v
     */
    var inputVoltageOptions: ArrayList<String> = arrayListOf("1-10V", "0-10V")

    /**
     * Available selection options for baud rate
     */
    var baudRateOptions: ArrayList<String> =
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
    var baudRateIndex = DEFAULT_INDEX + 0

    /**
     * Whether the device state was read successfully
     */
    var isReadSucceed = true

    /**
     * Loading dialog
     */
    var loadingDialog: MessageDialog? = null

    /**
     *  Device timer
     */
    var deviceTimer: Long = 0

    /**
     *  Device timeout
     */
    val deviceTimerOut: Long = 3000


    /**
     *  Whether the device life setting has been received
     */
    var isLifeSetting = false

    /**
     *  Device life cycle
     */
    var lifeState = -1

    /**
     *  Default option index
     */
    companion object {
        /**
         * Base for the initial option indexes: with 0, resetTimeValue starts at 4, and
         * twoInOneMode, inputVoltageValue and baudRateIndex start at 0.
         */
        const val DEFAULT_INDEX = 0
    }

    override fun createLayout(): ViewBinding {
        ui = LongFormBinding.inflate(layoutInflater)
        // Binding to ui.root rather than inflating again, so the life-cycle and window-cover
        // panels are views inside the layout inflated on the line above.
        uiDeviceSetLife = EditFormBinding.bind(ui.root)
        uiWindowCover = SwitchPanelBinding.bind(ui.root)
        return ui
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Obtain the current device information
        if (intent.hasExtra("Device")) {
            // The cast throws ClassCastException if the extra is not a Device.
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

        // The title and content strings are fixed here; the dialog is kept in a field so the
        // report and timeout handlers can dismiss it.
        loadingDialog = MessageDialog(
            this,
            title,
            "",
            content,
            false
        )

        // The !! cannot fail here because loadingDialog was assigned just above.
        showLoadingDialog(getString(R.string.editing), loadingDialog!!)
        // The read request runs 1000 ms after the dialog is shown, and either
        // onPrivateDeviceStateBackEvent or the timeout handler then dismisses the dialog.
        handler.postDelayed(SyncDeviceRunnable(this), 1000)

        // Switch listening: device life setting
        uiDeviceSetLife.toggleSwitch.setOnCheckChangeListener(
            DeviceSettingSwitchListener(
                0,
                this
            )
        )
        // Device life
        addRangeWatcher(
            ui.inputFour,
            ui.labelSix, 100 * 100, 10 * 10000, false
        )
        // Minimum brightness
        addRangeWatcher(
            ui.inputTwo,
            ui.labelThree, 0, 30, false
        )
        // Discharge time
        addRangeWatcher(
            ui.inputThree,
            ui.labelFour, 5, 10 * 60, false
        )
        // Sensor control time
        addRangeWatcher(
            ui.inputFive,
            ui.labelSeven, 0, 5000, false
        )


        // The index passed to DeviceSettingSwitchListener identifies which switch changed: 0 is
        // the life-setting toggle, 1 is switchTwo (save state), 2 is switchOne (save off state)
        // and 3 is switchThree (sensor control).
        ui.switchTwo.setOnCheckChangeListener(
            DeviceSettingSwitchListener(
                1,
                this
            )
        )
        ui.switchOne.setOnCheckChangeListener(
            DeviceSettingSwitchListener(
                2,
                this
            )
        )
        ui.switchThree.setOnCheckChangeListener(
            DeviceSettingSwitchListener(
                3,
                this
            )
        )


        // Reset time click event
        ui.frameEight.setOnClickListener(ResetTimeClickListener(this))
        // Control device binding mode click
        ui.frameSeven.setOnClickListener(BindModeClickListener(this))
        // Working voltage
        ui.frameThree.setOnClickListener(InputVoltageClickListener(this))
        // Baud rate
        ui.frameOne.setOnClickListener(BaudRateClickListener(this))


        // Command interval
        addRangeWatcher(
            ui.inputOne,
            ui.labelTwo, 5, 0xFE, false
        )

        // Life cycle -- start brightness
        addRangeWatcher(
            uiDeviceSetLife.noteInput,
            uiDeviceSetLife.noteLabel, 1, 99, false
        )
        // Life cycle -- interval
        addRangeWatcher(
            uiDeviceSetLife.emailInput,
            uiDeviceSetLife.emailLabel, 1, 59999, false
        )

        // Life cycle -- interval brightness
        addRangeWatcher(
            uiDeviceSetLife.nameInput,
            uiDeviceSetLife.nameLabel, 1, 99, false
        )

        // Window cover settings click
        uiWindowCover.label.setOnClickListener(ResetWindowCoverClickListener(this))
    }


    /**
     * Get the life cycle data of the current device
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceLifeSettingEvent(event: LevelSetting) {
        // The flag records that life-cycle data has arrived, separate from the main state report.
        isLifeSetting = true
        uiDeviceSetLife.optionsRow.setVisibility(View.VISIBLE)
        uiDeviceSetLife.toggleSwitch.setCheck(event.enabled)
        // startLevel goes to the field limited to 1..99, stepSize to the one limited to 1..59999
        // and endLevel to the second 1..99 field, matching the range watchers set in onCreate.
        uiDeviceSetLife.noteInput.setText("${event.startLevel}")
        uiDeviceSetLife.emailInput.setText("${event.stepSize}")
        uiDeviceSetLife.nameInput.setText("${event.endLevel}")

        // The panel is shown or hidden from the switch state set just above, so the detail fields
        // appear only when the setting is enabled.
        if (uiDeviceSetLife.toggleSwitch.checked2) {
            uiDeviceSetLife.panel.setVisibility(View.VISIBLE)
        } else {
            uiDeviceSetLife.panel.setVisibility(View.GONE)
        }
    }

    /**
     *  Get the status of the current device
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPrivateDeviceStateBackEvent(event: DeviceStateReport) {
        // Cancel loading status
        loadingDialog?.dismiss()
        // Clearing the field makes later dismiss calls, which use ?., do nothing if another event
        // arrives.
        loadingDialog = null

        // Each block below treats -1 as a value the device did not report: its row stays hidden
        // and its field keeps its default.
        if (event.getVolume() != -1) {
            ui.rowFour.setVisibility(View.VISIBLE)
            ui.inputFour.setText("${event.getVolume()}")
            lifeState = event.getVolume()
        }


        if (event.getTimer() != -1) {
            ui.frameTwo.setVisibility(View.VISIBLE)
            // The timer value is only displayed; no field keeps it.
            ui.labelTen.setText("${event.getTimer()}")
        }




        // delay drives the save-state switch and duration drives the save-off-state switch.
        // frameFour becomes visible only when duration is reported and switchTwo is checked:
        // delay=1, duration=0 shows frameFour with switchOne off, while delay=0 hides it even when
        // duration is reported.
        if (event.getDelay() != -1) {
            // Save state
            ui.frameFive.setVisibility(View.VISIBLE)
            ui.switchTwo.setCheck(event.getDelay() != 0)
            // Last and Value start equal; Value can then change while Last keeps what the device
            // reported.
            saveStateLast = event.getDelay()
            saveStateValue = saveStateLast

            if (event.getDuration() != -1) {
                ui.switchOne.setCheck(event.getDuration() != 0)
                saveOffStateLast = event.getDuration()
                saveOffStateValue = saveOffStateLast
            } else {
                ui.frameFour.setVisibility(View.GONE)
            }

            if (ui.switchTwo.checked2) {
                if (event.getDuration() != -1) {
                    ui.frameFour.setVisibility(View.VISIBLE)
                }
            } else {
                ui.frameFour.setVisibility(View.GONE)
            }
        }

        // Staircase mode
        if (event.getRuntime() != -1) {
            ui.frameNine.setVisibility(View.VISIBLE)
            ui.switchFour.setCheck(event.getRuntime() != 0)
            // Any value other than 0 (and -1) counts as on.
            isStairwayModeOn = event.getRuntime() != 0
        }


        //  Sensor control
        if (event.getEnergy() != -1) {
            ui.frameSix.setVisibility(View.VISIBLE)
            // energy both sets the switch and fills the time field: energy=120 checks the switch
            // and shows "120", while energy=0 unchecks it and hides rowFive.
            ui.switchThree.setCheck(event.getEnergy() != 0)
            sensorControlValue = event.getEnergy()
            if (ui.switchThree.checked2) {
                ui.rowFive.setVisibility(View.VISIBLE)
                ui.inputFive.setText("${event.getEnergy()}")
            } else {
                ui.rowFive.setVisibility(View.GONE)
            }
        }


        //   Minimum brightness
        if (event.getSpeed() != -1) {
            ui.rowTwo.setVisibility(View.VISIBLE)
            ui.inputTwo.setText("${event.getSpeed()}")
            minBrightnessValue = event.getSpeed()
        }

        //   Discharge time
        if (event.getFanSpeed() != -1) {
            ui.rowThree.setVisibility(View.VISIBLE)
            ui.inputThree.setText("${event.getFanSpeed()}")
            dischargeTimeValue = event.getFanSpeed()
        }


        // Baud rate
        if (event.getVoltage() in 0..4) {
            ui.frameOne.setVisibility(View.VISIBLE)
            ui.labelOne.setText(baudRateOptions.get(event.getVoltage()))
            baudRateLast = event.getVoltage()
            baudRateIndex = baudRateLast
        }

        // Working voltage
        if (event.getCurrent() != -1) {
            // current 0 shows "1-10V" and 1 shows "0-10V"; any other value except -1 is ignored
            // and the row stays hidden.
            if (event.getCurrent() == 0 || event.getCurrent() == 1) {
                ui.frameThree.setVisibility(View.VISIBLE)
                ui.labelFive.setText(inputVoltageOptions.get(event.getCurrent()))
                inputVoltageLast = event.getCurrent()
                inputVoltageValue = inputVoltageLast
            }
        }

        // Reset time
        if (event.getPower() != -1) {
            ui.frameEight.setVisibility(View.VISIBLE)
            ui.labelNine.setText("${event.getPower()}")
            // The reported power value becomes the reset time, replacing the default index of 4.
            resetTimeValue = event.getPower()
            resetTimeLast = resetTimeValue
        }


        //  Command interval
        if (event.getPressure() != -1) {
            ui.rowOne.setVisibility(View.VISIBLE)
            ui.inputOne.setText("${event.getPressure()}")
            // Shown in inputOne, whose watcher limits entries to 5..254 (0xFE).
            commandIntervalValue = event.getPressure()
        }

        // Mode switching
        logInfo("device.isCanSwitchTwoInOneMode ${device.isCanSwitchTwoInOneMode}")
        if (device.isCanSwitchTwoInOneMode && (event.getAngle() != -1)) {  // The device supports mode switching and the switching mode is obtained
            ui.frameSeven.setVisibility(View.VISIBLE)
            // angle 0 selects the dimming_toning label and any other reported value selects
            // switch_dimming.
            if (event.getAngle() == 0) {
                ui.labelEight.setText(getString(R.string.dimming_toning))
            } else {
                ui.labelEight.setText(getString(R.string.switch_dimming))
            }
            twoInOneMode = event.getAngle()
            // Both fields take the raw angle value, so twoInOneMode keeps 0 or the nonzero code
            // the device sent.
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
        // The flag records that the read failed, which code holding this activity can check.
        isReadSucceed = false

        // Pop up reminder timed out and exited
        showContentDialogWithCallback(getString(R.string.readDeviceParamsTimeOut),
            object : ChannelListener() {
                override fun onConfirm() {
                    // The page closes only after the user confirms the timeout message.
                    finish()  // close page
                }
            })
    }

    /**
     * Get the window cover settings of the current device
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWindowCoverSettingEvent(event: BoolPair) {
        // The flag records that window-cover data has arrived; panelOne is shown for every device
        // that sends it.
        isWindowCoverSetting = true
        uiWindowCover.panelOne.setVisibility(View.VISIBLE)
        // panelTwo and rowOne are hidden only for curtains without these functions; otherwise they
        // keep the visibility set in the layout.
        if (!device.isHasHandPullAndReverseFunctionCurtain) {  // Curtains without hand pull and reverse functions hide these options
            uiWindowCover.panelTwo.setVisibility(View.GONE)
            uiWindowCover.rowOne.visibility = View.GONE
        }
        // hasSwitch maps to switchOne and hasDimmer to switchTwo.
        uiWindowCover.switchOne.setCheck(event.hasSwitch)
        uiWindowCover.switchTwo.setCheck(event.hasDimmer)
    }

}
