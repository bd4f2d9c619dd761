/*
 * Saves the device settings page when its save view is clicked, debounced by the activity's
 * deviceTimer. Each UI value is compared with the value the activity read from the device, and
 * only changed values are sent through settings.deviceControl or settings.setTriple. A stored
 * value of -1 skips that setting. Writes go out in order, so a failed validation or empty field
 * returns early: settings already sent stay sent, and the rest are skipped with no closing dialog.
 * A full pass ends with a result dialog that finishes the activity once confirmed.
 */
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
    override fun onClick(v: View) {
        // A click counts only if more than deviceTimerOut ms have passed since the last counted
        // one. For example, with a timeout of 1000, a click 600 ms after the last counted click
        // does nothing.
        val now = System.currentTimeMillis()
        if (now - activity.deviceTimer > activity.deviceTimerOut) {
            activity.deviceTimer = now

            // The timer is already reset here, so after this dialog another try must also wait out
            // the timeout.
            if (!activity.isReadSucceed) {
                val c = activity.getString(R.string.readDeviceParamsTimeOut)
                activity.showContentDialog(c)
                return
            }

            var isFail = false
            var modeChange = false

            // An empty inputFour skips this setting. Otherwise the value must pass validateInput
            // for 10000 to 100000, where a true result means failure and ends the save.
            if (!activity.ui.inputFour.text.toString().isEmpty()) {
                val v = activity.ui.inputFour.text.toString()
                val msg = activity.ui.labelSix
                isFail = activity.validateInput(v, msg, 10000, 100000, false)
                if (isFail) return

                // The value is parsed again after validation and sent through setRed only when it
                // differs from lifeState.
                if (activity.lifeState != activity.ui.inputFour.text.toString().toInt()) {
                    if (!isFail) {
                        activity.settings.deviceControl.setRed(
                            activity.device, activity.ui.inputFour.text.toString().toInt()
                        )
                    }
                }
            }

            // On/off is sent from switchTwo only when saveStateValue differs from saveStateLast.
            if (activity.saveStateValue != activity.saveStateLast) {
                activity.settings.deviceControl.setOnOff(
                    activity.device,
                    activity.ui.switchTwo.checked2
                )
            }
            // When saveStateLast is 0, setInverted(false) is sent whenever saveOffStateValue is
            // not -1, whatever switchOne shows. Otherwise switchOne is sent only if the value
            // changed.
            if (activity.saveStateLast == 0) {
                if (activity.saveOffStateValue != -1) {
                    activity.settings.deviceControl.setInverted(activity.device, false)
                }
            } else {
                if (activity.saveOffStateValue != -1 && activity.saveOffStateValue != activity.saveOffStateLast) {
                    activity.settings.deviceControl.setInverted(
                        activity.device, activity.ui.switchOne.checked2
                    )
                }
            }

            // Fading is compared directly with the switch state, so toggling switchFour back to
            // its original state sends nothing.
            if (activity.ui.switchFour.checked2 != activity.isStairwayModeOn) {
                activity.settings.deviceControl.setFading(
                    activity.device, activity.ui.switchFour.checked2
                )
            }

            // second stays 0 while switchThree is off. For example, a stored value of 300 with the
            // switch off sends setColourTemp(device, 0).
            if (activity.sensorControlValue != -1) {
                var second = 0
                if (activity.ui.switchThree.checked2) {
                    val v = activity.ui.inputFive.text.toString()
                    val msg = activity.ui.labelSeven
                    isFail = activity.validateInput(v, msg, 0, 5000, false)
                    if (isFail) return
                    // An empty inputFive at this point ends the whole save, so none of the later
                    // settings are sent.
                    if (activity.ui.inputFive.text.toString().isEmpty()) {
                        return
                    }
                    second = activity.ui.inputFive.text.toString().toInt()
                }

                if (second != activity.sensorControlValue) {
                    activity.settings.deviceControl.setColourTemp(activity.device, second)
                }
            }

            // Unlike the discharge time below, an empty inputTwo here only skips this setting, and
            // saving goes on.
            if (activity.minBrightnessValue != -1) {
                if (!activity.ui.inputTwo.text.toString().isEmpty()) {
                    val v = activity.ui.inputTwo.text.toString()
                    val msg = activity.ui.labelThree
                    isFail = activity.validateInput(v, msg, 0, 30, false)
                    if (isFail) return

                    if (activity.minBrightnessValue != activity.ui.inputTwo.text.toString().toInt()) {
                        if (!isFail) {
                            activity.settings.deviceControl.setPriority(
                                activity.device,
                                activity.ui.inputTwo.text.toString().toInt()
                            )
                        }
                    }
                }
            }

            if (activity.dischargeTimeValue != -1) {
                // An empty inputThree ends the whole save here instead of skipping the setting.
                if (activity.ui.inputThree.text.toString().isEmpty()) {
                    return
                }
                val v = activity.ui.inputThree.text.toString()
                val msg = activity.ui.labelFour
                isFail = activity.validateInput(v, msg, 5, 600, false)
                if (isFail) return

                if (activity.dischargeTimeValue != activity.ui.inputThree.text.toString().toInt()) {
                    if (!isFail) {
                        activity.settings.deviceControl.setBrightnessStep(
                            activity.device,
                            activity.ui.inputThree.text.toString().toInt()
                        )
                    }
                }
            }

            // baudRateIndex, inputVoltageValue and resetTimeValue are held as values, not text, so
            // the next three writes need no validation and only compare current with last.
            if (activity.baudRateIndex != activity.baudRateLast) {
                activity.settings.deviceControl.setDelay(
                    activity.device, activity.baudRateIndex
                )
            }

            if (activity.inputVoltageValue != activity.inputVoltageLast) {
                activity.settings.deviceControl.setDimLevel(
                    activity.device, activity.inputVoltageValue
                )
            }

            if (activity.resetTimeValue != activity.resetTimeLast) {
                activity.settings.deviceControl.setMinLevel(
                    activity.device, activity.resetTimeValue
                )
            }

            // commandInterval is accepted between 5 and 254. An empty inputOne skips it and saving
            // goes on.
            if (activity.commandIntervalValue != -1) {
                if (!activity.ui.inputOne.text.toString().isEmpty()) {
                    val v = activity.ui.inputOne.text.toString()
                    val msg = activity.ui.labelTwo
                    isFail = activity.validateInput(v, msg, 5, 254, false)
                    if (isFail) return

                    if (activity.commandIntervalValue != activity.ui.inputOne.text.toString().toInt()) {
                        if (!isFail) {
                            activity.settings.deviceControl.setLevelRaw(
                                activity.device,
                                activity.ui.inputOne.text.toString().toInt()
                            )
                        }
                    }
                }
            }

            // With the toggle on, all three fields are validated before any is sent, so one
            // failure stops setTriple completely. The values go to setTriple in the order note,
            // name, email.
            if (activity.isLifeSetting) {
                if (activity.uiDeviceSetLife.toggleSwitch.checked2) {
                    var v = activity.uiDeviceSetLife.noteInput.text.toString()
                    var parm = activity.uiDeviceSetLife.noteLabel
                    val isFailStart = activity.validateInput(v, parm, 1, 99, false)

                    v = activity.uiDeviceSetLife.emailInput.text.toString()
                    parm = activity.uiDeviceSetLife.emailLabel
                    val isFailInterval = activity.validateInput(v, parm, 1, 59999, false)

                    v = activity.uiDeviceSetLife.nameInput.text.toString()
                    parm = activity.uiDeviceSetLife.nameLabel
                    val isFailBright = activity.validateInput(v, parm, 1, 99, false)

                    if (isFailStart || isFailInterval || isFailBright) {
                        return
                    }
                    activity.settings.setTriple(
                        activity.device,
                        activity.uiDeviceSetLife.toggleSwitch.checked2,
                        activity.uiDeviceSetLife.noteInput.text.toString().toInt(),
                        activity.uiDeviceSetLife.nameInput.text.toString().toInt(),
                        activity.uiDeviceSetLife.emailInput.text.toString().toInt()
                    )
                } else {
                    // With the toggle off, zeros are sent for all three values and the inputs are
                    // not read.
                    activity.settings.setTriple(
                        activity.device,
                        activity.uiDeviceSetLife.toggleSwitch.checked2,
                        0, 0, 0
                    )
                }
            }

            // A mode change is sent only when the last mode is known (not -1) and different. It
            // also makes the closing sequence show an extra dialog.
            if (activity.twoInOneLast != -1 && activity.twoInOneMode != activity.twoInOneLast) {
                activity.settings.deviceControl.setTemperature(
                    activity.device, activity.twoInOneMode
                )
                modeChange = true
            }

            // Window cover switches are sent on every save of this kind, without comparing them to
            // earlier values.
            if (activity.isWindowCoverSetting) {
                activity.settings.deviceControl.setPair(
                    activity.device,
                    activity.uiWindowCover.switchOne.checked2,
                    activity.uiWindowCover.switchTwo.checked2
                )
            }

            // 顯示結果對話框，關閉後結束頁面
            if (modeChange) {
                // The mode tip comes first. Its confirm opens the settingDone dialog, and only
                // confirming that one finishes the activity.
                activity.showContentDialogWithCallback(
                    activity.getString(R.string.changeModeSuccessTip),
                    object : ChannelListener() {
                        override fun onConfirm() {
                            val msg = activity.getString(R.string.settingDone)
                            activity.showContentDialogWithCallback(msg, object : ChannelListener() {
                                override fun onConfirm() {
                                    activity.finish()
                                }
                            })
                        }
                    })
            } else {
                // With no mode change, a single settingDone dialog is shown, and confirming it
                // finishes the activity.
                val msg = activity.getString(R.string.settingDone)
                activity.showContentDialogWithCallback(msg, object : ChannelListener() {
                    override fun onConfirm() {
                        activity.finish()
                    }
                })
            }
        }
    }

}
