/*
 * Shows and edits one group's settings. onCreate reads a serialized DeviceInfo from the "Group"
 * extra and loads its ProtocolConfig through settings.getCapabilities. It then shows or hides
 * sections by deviceType, fills the fields and switches from that config, and only then attaches
 * listeners and range watchers. SettingCheckRunnable and ResultRunnable form a polling loop: the
 * check runs, and while the settings queue is not empty a new check is posted 500 ms later. When
 * the queue is empty, loadingDialog is dismissed and a toast is shown.
 */
package com.soldavel.lms.activity.Group

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import app.group.ui.BackClickListener
import app.group.ui.OffStateSwitchListener
import app.group.ui.ResetTimeClickListener
import app.group.ui.ResetWindowCoverClickListener
import app.group.ui.SaveParamsClickListener
import app.ui.binding.ActivityGroupSettingParamsBinding
import app.ui.binding.EditFormBinding
import app.ui.binding.SwitchPanelBinding
import app.gateway.DeviceInfo
import app.device.model.ProtocolConfig
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import unnamed.GroupSettingSwitchListener

class GroupSettingParamsActivity : BaseActivity() {

    /**
     * These three bindings are assigned in createLayout, and reading them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ui: ActivityGroupSettingParamsBinding
    lateinit var uiDeviceSetLife: EditFormBinding
    lateinit var uiWindowCover: SwitchPanelBinding
    /**
     * Set back to null by ResultRunnable(1) once it is dismissed, so a later finish of the loop
     * only calls dismiss on null, which does nothing.
     */
    var loadingDialog: Dialog? = null
    /**
     * Holds a blank default only until onCreate replaces it with the group's capabilities.
     */
    var settingParams: ProtocolConfig = ProtocolConfig()
    var group: DeviceInfo = DeviceInfo()

    companion object {
        const val DEFAULT_FLAG = 0
    }

    override fun createLayout(): ViewBinding =
        ActivityGroupSettingParamsBinding.inflate(layoutInflater).also {
            ui = it
            // Both extra bindings wrap the same root view, so their views come from the activity's
            // own layout rather than from a separate inflation.
            uiDeviceSetLife = EditFormBinding.bind(
                it.root
            )
            uiWindowCover = SwitchPanelBinding.bind(
                it.root
            )
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // finish() does not return from onCreate; without the extra, the rest still runs with the
        // default DeviceInfo().
        if (intent.hasExtra("Group")) {
            // The cast throws if the extra is null or is not a DeviceInfo.
            group = intent.getSerializableExtra("Group") as DeviceInfo
        } else
            finish()
        ui.base.toolbar.apply {
            setLeftText(getString(R.string.back))
            setCenterTitleText(getString(R.string.function_settings))
            setLeftBackClickListener(BackClickListener(this@GroupSettingParamsActivity))
            setRightSaveText(getString(R.string.save))
            setRightSaveClickListener(SaveParamsClickListener(this@GroupSettingParamsActivity))
        }

        settingParams = settings.getCapabilities(group)
        logInfo("group.deviceType ${group.deviceType}")
        // Show or hide setting sections depending on the group's device type
        when (group.deviceType) {
            // Types not listed in this when keep the visibility their layout sets; for example,
            // type 13 only shows optionsRow.
            1, 2, 13 ->
                uiDeviceSetLife.optionsRow.visibility = View.VISIBLE

            6, 60001 -> {
                ui.groupSaveDeviceStateLayout.visibility = View.GONE
                ui.groupAutoRecoverSensorControlLayout.visibility = View.GONE
                ui.groupDSensorChangeLightMinBrightnessLayout.visibility = View.GONE
                ui.groupStairwayLayout.visibility = View.VISIBLE
            }
            // Type 12 also hides the off-state layout, and the check further down keeps it hidden.
            12 -> {
                ui.groupSaveDeviceStateLayout.visibility = View.GONE
                ui.groupSaveDeviceOffStateLayout.visibility = View.GONE
                ui.groupAutoRecoverSensorControlLayout.visibility = View.GONE
                ui.groupDSensorChangeLightMinBrightnessLayout.visibility = View.GONE
            }
            17 -> {
                ui.groupSaveDeviceStateLayout.visibility = View.GONE
                ui.groupAutoRecoverSensorControlLayout.visibility = View.GONE
                ui.groupDSensorChangeLightMinBrightnessLayout.visibility = View.GONE
                uiWindowCover.panelOne.visibility = View.VISIBLE
            }
            40002, 50002 -> {
                uiDeviceSetLife.optionsRow.visibility = View.VISIBLE
                ui.groupDSensorChangeLightMinBrightnessLayout.visibility = View.GONE
            }
        }

        // The config fields map to widgets whose names do not match them, for example
        // timeoutMillis fills the device life field.
        ui.groupSetDeviceLifeET.setText(settingParams.timeoutMillis.toString())
        ui.groupSaveDeviceStateSwitch.setOn(settingParams.enableAutoRetry)
        ui.groupSaveDeviceOffStateSwitch.setOn(settingParams.enableHeartbeat)
        ui.groupStairwaySwitch.setOn(settingParams.enableCompression)
        ui.groupAutoRecoverSensorControlSwitch.setCheck(settingParams.enableEncryption)

        // Reads the switch state just set from enableAutoRetry, so it must stay after setOn. For
        // type 12 the layout hidden above stays hidden.
        if (ui.groupSaveDeviceStateSwitch.state && group.deviceType != 12) {
            ui.groupSaveDeviceOffStateLayout.visibility = View.VISIBLE
        } else {
            ui.groupSaveDeviceOffStateLayout.visibility = View.GONE
        }

        // The time layout follows the switch state that was just set from enableEncryption.
        if (ui.groupAutoRecoverSensorControlSwitch.checked2) {
            ui.groupAutoRecoverSensorControlTimeLayout.visibility = View.VISIBLE
        } else
            ui.groupAutoRecoverSensorControlTimeLayout.visibility = View.GONE

        logInfo("autoRecoverSensorControlTime ${settingParams.retryIntervalSeconds}")
        ui.groupAutoRecoverSensorControlTimeET.setText(settingParams.retryIntervalSeconds.toString())
        ui.groupDSensorChangeLightMinBrightnessET.setText(settingParams.retryStartDelay.toString())
        // maxRetryCount goes to a TextView, not an editable field, so only resetTimeButton's
        // listener can change it on screen.
        ui.groupSetDeviceResetTimeTv.text = settingParams.maxRetryCount.toString()

        // The broadcast switch decides whether panel is shown, in the same way as the switches
        // above.
        uiDeviceSetLife.toggleSwitch.setCheck(settingParams.enableBroadcast)
        if (uiDeviceSetLife.toggleSwitch.checked2)
            uiDeviceSetLife.panel.visibility = View.VISIBLE
        else
            uiDeviceSetLife.panel.visibility = View.GONE

        uiDeviceSetLife.noteInput.setText(settingParams.heartbeatIntervalSeconds.toString())
        uiDeviceSetLife.emailInput.setText(settingParams.pollIntervalMillis.toString())
        uiDeviceSetLife.nameInput.setText(settingParams.maxConcurrentTasks.toString())

        uiWindowCover.switchOne.setCheck(settingParams.enableDebugLog)
        uiWindowCover.switchTwo.setCheck(settingParams.enableStrictMode)

        // Listeners are attached only after every initial value is set, so those initial setOn and
        // setCheck calls cannot reach them.
        ui.groupSaveDeviceStateSwitch.setOnSwitchStateChangeListener(
            OffStateSwitchListener(this)
        )
        ui.groupAutoRecoverSensorControlSwitch.setOnCheckChangeListener(
            GroupSettingSwitchListener(0, this)
        )
        ui.resetTimeButton.setOnClickListener(ResetTimeClickListener(this))
        // Bounds for the device life field are 10000 to 100000; the next two fields use 0 to 5000
        // and 0 to 30, each with its own tip view.
        addRangeWatcher(
            ui.groupSetDeviceLifeET,
            ui.groupSetDeviceLifeRangeTipTv,
            10000,
            100000,
            false
        )
        addRangeWatcher(
            ui.groupAutoRecoverSensorControlTimeET,
            ui.groupAutoRecoverSensorControlTimeRangeTipTv,
            0,
            5000,
            false
        )
        addRangeWatcher(
            ui.groupDSensorChangeLightMinBrightnessET,
            ui.groupDSensorChangeLightMinBrightnessRangeTipTv,
            0,
            30,
            false
        )
        uiDeviceSetLife.toggleSwitch.setOnCheckChangeListener(
            GroupSettingSwitchListener(
                1,
                this
            )
        )
        uiWindowCover.label.setOnClickListener(ResetWindowCoverClickListener(this))

    }

    /**
     * kind 0 schedules another check and kind 1 ends the loop; any other value reaches the throw
     * below.
     */
    inner class ResultRunnable(private val kind: Int) :
        Runnable {
        override fun run() {
            when (kind) {
                0 -> {
                    // A queue that is still busy on two checks and empty on the third ends about
                    // 1000 ms after the first check, after two 500 ms waits.
                    postDelayed(SettingCheckRunnable(), 500)
                    return
                }

                1 -> {
                    loadingDialog?.dismiss()
                    loadingDialog = null
                    showShortToast(this@GroupSettingParamsActivity, getString(R.string.settingDone))
                    return
                }
            }
            throw NullPointerException()
        }
    }

    inner class SettingCheckRunnable : Runnable {
        /**
         * isQueueEmpty is read on whatever thread runs this, and only the follow-up work is moved
         * to the UI thread with runOnUiThread.
         */
        override fun run() {
            // Check again later until the settings are done
            if (!settings.isQueueEmpty()) {
                runOnUiThread(ResultRunnable(0))
            } else {
                runOnUiThread(ResultRunnable(1))
            }
        }

    }
}
