package app.ui.listeners

import android.view.View
import app.ui.control.ChannelListener
import com.soldavel.lms.R
import com.soldavel.lms.activity.Device.DeviceSettingParamsActivity

/**
 * 保存所有设备設定：
 */
class DeviceSettingsSaveListener(
    private val activity: DeviceSettingParamsActivity
) : View.OnClickListener {
    /**
     * Sends only the settings that differ from the values read from the device, then closes the
     * page through a dialog. A validation failure returns at once, so commands already sent for
     * earlier fields stay applied.
     */
    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        // Clicks within timeoutMillis of the last accepted click are ignored. startTime is reset
        // before any check, so even a rejected save opens a new window.
        if (now - activity.startTime > activity.timeoutMillis) {
            activity.startTime = now

            // Without a successful read the last values are unknown, so nothing is written.
            if (!activity.readSucceeded) {
                val c = activity.getString(R.string.readDeviceParamsTimeOut)
                activity.showContentDialog(c)
                return
            }

            var isFail = false
            var modeChange = false

            // An empty life field is skipped, not rejected. A non-empty one must be within
            // 10000–100000.
            if (!activity.ui.deviceLifeET.text.toString().isEmpty()) {
                val v = activity.ui.deviceLifeET.text.toString()
                val msg = activity.ui.deviceLifeTipTv
                isFail = activity.validateInput(v, msg, 10000, 100000, false)
                if (isFail) return

                if (activity.lifeValue != activity.ui.deviceLifeET.text.toString().toInt()) {
                    if (!isFail) {
                        activity.getApiManager().deviceControl.setRed(
                            activity.device, activity.ui.deviceLifeET.text.toString().toInt()
                        )
                    }
                }
            }

            if (activity.saveStateValue != activity.saveStateLast) {
                activity.getApiManager().deviceControl.setOnOff(
                    activity.device,
                    activity.ui.deviceSaveStateSwitch.isChecked
                )
            }
            // When saveStateLast is 0, setInverted(false) is sent whenever the off state was read
            // (not -1), even if it did not change. Otherwise it is sent only on a change.
            if (activity.saveStateLast == 0) {
                if (activity.saveOffStateValue != -1) {
                    activity.getApiManager().deviceControl.setInverted(activity.device, false)
                }
            } else {
                if (activity.saveOffStateValue != -1 && activity.saveOffStateValue != activity.saveOffStateLast) {
                    activity.getApiManager().deviceControl.setInverted(
                        activity.device, activity.ui.deviceSaveOffStateSwitch.isChecked
                    )
                }
            }

            if (activity.ui.deviceStairwayModeSwitch.isChecked != activity.stairwayModeOn) {
                activity.getApiManager().deviceControl.setFading(
                    activity.device, activity.ui.deviceStairwayModeSwitch.isChecked
                )
            }

            // A value of -1 means the value was not read, so the field is left alone. With the
            // switch off, 0 seconds is sent.
            if (activity.sensorControlValue != -1) {
                var second = 0
                if (activity.ui.deviceSensorControlSwitch.isChecked) {
                    val v = activity.ui.deviceSensorControlTimeET.text.toString()
                    val msg = activity.ui.deviceSensorControlTimeTipTv
                    isFail = activity.validateInput(v, msg, 0, 5000, false)
                    if (isFail) return
                    // An empty time ends the whole save here, after earlier fields may already
                    // have been sent.
                    if (activity.ui.deviceSensorControlTimeET.text.toString().isEmpty()) {
                        return
                    }
                    second = activity.ui.deviceSensorControlTimeET.text.toString().toInt()
                }

                if (second != activity.sensorControlValue) {
                    activity.getApiManager().deviceControl.setColourTemp(activity.device, second)
                }
            }

            // Empty is skipped. Otherwise the value must be 0–30 and is sent only if it changed.
            if (activity.minBrightnessValue != -1) {
                if (!activity.ui.deviceDayLightChangeMinBrightnessET.text.toString().isEmpty()) {
                    val v = activity.ui.deviceDayLightChangeMinBrightnessET.text.toString()
                    val msg = activity.ui.deviceDayLightChangeMinBrightnessTipTv
                    isFail = activity.validateInput(v, msg, 0, 30, false)
                    if (isFail) return

                    if (activity.minBrightnessValue != activity.ui.deviceDayLightChangeMinBrightnessET.text.toString().toInt()) {
                        if (!isFail) {
                            activity.getApiManager().deviceControl.setPriority(
                                activity.device,
                                activity.ui.deviceDayLightChangeMinBrightnessET.text.toString().toInt()
                            )
                        }
                    }
                }
            }

            // Unlike most fields, an empty discharge time ends the save. The allowed range is
            // 5–600.
            if (activity.dischargeTimeValue != -1) {
                if (activity.ui.deviceDischargeTimeET.text.toString().isEmpty()) {
                    return
                }
                val v = activity.ui.deviceDischargeTimeET.text.toString()
                val msg = activity.ui.deviceDischargeTimeTipTv
                isFail = activity.validateInput(v, msg, 5, 600, false)
                if (isFail) return

                if (activity.dischargeTimeValue != activity.ui.deviceDischargeTimeET.text.toString().toInt()) {
                    if (!isFail) {
                        activity.getApiManager().deviceControl.setBrightnessStep(
                            activity.device,
                            activity.ui.deviceDischargeTimeET.text.toString().toInt()
                        )
                    }
                }
            }

            // Baud rate, input voltage and reset time are sent as their stored values whenever
            // they differ from the last read.
            if (activity.baudRateIndex != activity.baudRateLast) {
                activity.getApiManager().deviceControl.setDelay(
                    activity.device, activity.baudRateIndex
                )
            }

            if (activity.inputVoltageValue != activity.inputVoltageLast) {
                activity.getApiManager().deviceControl.setDimLevel(
                    activity.device, activity.inputVoltageValue
                )
            }

            if (activity.resetTimeValue != activity.resetTimeLast) {
                activity.getApiManager().deviceControl.setMinLevel(
                    activity.device, activity.resetTimeValue
                )
            }

            // Empty is skipped. The allowed range is 5–254.
            if (activity.commandIntervalValue != -1) {
                if (!activity.ui.deviceCommandIntervalET.text.toString().isEmpty()) {
                    val v = activity.ui.deviceCommandIntervalET.text.toString()
                    val msg = activity.ui.deviceCommandIntervalTipTv
                    isFail = activity.validateInput(v, msg, 5, 254, false)
                    if (isFail) return

                    if (activity.commandIntervalValue != activity.ui.deviceCommandIntervalET.text.toString().toInt()) {
                        if (!isFail) {
                            activity.getApiManager().deviceControl.setLevelRaw(
                                activity.device,
                                activity.ui.deviceCommandIntervalET.text.toString().toInt()
                            )
                        }
                    }
                }
            }

            // All three fields are validated before returning, so every tip view is updated in one
            // pass. This is sent whenever the life setting was received, even if unchanged.
            // Argument order is start, interval brightness, interval life. When the switch is off,
            // zeros are sent.
            if (activity.lifeSettingReceived) {
                if (activity.uiDeviceSetLife.deviceSetLifeSwitch.isChecked) {
                    var v = activity.uiDeviceSetLife.deviceStartBrightnessET.text.toString()
                    var parm = activity.uiDeviceSetLife.deviceStartBrightnessTipTv
                    val isFailStart = activity.validateInput(v, parm, 1, 99, false)

                    v = activity.uiDeviceSetLife.deviceIntervalLifeET.text.toString()
                    parm = activity.uiDeviceSetLife.deviceIntervalLifeTipTv
                    val isFailInterval = activity.validateInput(v, parm, 1, 59999, false)

                    v = activity.uiDeviceSetLife.deviceIntervalBrightnessET.text.toString()
                    parm = activity.uiDeviceSetLife.deviceIntervalBrightnessTipTv
                    val isFailBright = activity.validateInput(v, parm, 1, 99, false)

                    if (isFailStart || isFailInterval || isFailBright) {
                        return
                    }
                    activity.getApiManager().setTriple(
                        activity.device,
                        activity.uiDeviceSetLife.deviceSetLifeSwitch.isChecked,
                        activity.uiDeviceSetLife.deviceStartBrightnessET.text.toString().toInt(),
                        activity.uiDeviceSetLife.deviceIntervalBrightnessET.text.toString().toInt(),
                        activity.uiDeviceSetLife.deviceIntervalLifeET.text.toString().toInt()
                    )
                } else {
                    activity.getApiManager().setTriple(
                        activity.device,
                        activity.uiDeviceSetLife.deviceSetLifeSwitch.isChecked,
                        0, 0, 0
                    )
                }
            }

            // Sent only if the mode was read (not -1) and changed. It also triggers the extra
            // mode-change dialog.
            if (activity.twoInOneLast != -1 && activity.twoInOneMode != activity.twoInOneLast) {
                activity.getApiManager().deviceControl.setTemperature(
                    activity.device, activity.twoInOneMode
                )
                modeChange = true
            }

            // Sent whenever windowCoverSet is true, with no change check.
            if (activity.windowCoverSet) {
                activity.getApiManager().deviceControl.setPair(
                    activity.device,
                    activity.uiWindowCover.windowCoverOpenHandPullFS.isChecked,
                    activity.uiWindowCover.windowCoverOpenReverseFS.isChecked
                )
            }

            // 顯示結果對話框，關閉後結束頁面
            if (modeChange) {
                // The dialogs are chained, and the page finishes only after the second one closes.
                activity.showContentDialogWithCallback(
                    activity.getString(R.string.changeModeSuccessTip),
                    object : ChannelListener {
                        override fun onClose() {
                            val msg = activity.getString(R.string.settingDone)
                            activity.showContentDialogWithCallback(msg, object : ChannelListener {
                                override fun onClose() {
                                    activity.finish()
                                }
                            })
                        }
                    })
            } else {
                val msg = activity.getString(R.string.settingDone)
                activity.showContentDialogWithCallback(msg, object : ChannelListener {
                    override fun onClose() {
                        activity.finish()
                    }
                })
            }
        }
    }

}
