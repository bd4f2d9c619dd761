/*
 * Validates the six numeric fields of the group parameter form and copies them, with the switch
 * states, into host.settingParams. It then asks for confirmation before starting the capability
 * check for host.group. Each field is trimmed and passed to host.validateInput with its tip view
 * and bounds, and any true result returns before anything is written. Confirming shows a loading
 * dialog, sends the group and params to deviceFinder.checkCapabilities, and schedules the host's
 * SettingCheckRunnable.
 */
package app.group.ui

import android.view.View
import com.soldavel.lms.R
import com.soldavel.lms.activity.Group.GroupSettingParamsActivity
import app.ui.control.ChannelListener

class SaveParamsClickListener(val host: GroupSettingParamsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val connectTimeOutStr = host.ui.groupSetDeviceLifeET.text.toString().trim()
        // Bounds are 10000 to 100000. The other five calls use 0–5000, 0–30, 1–99, 1–59999 and
        // 1–99.
        var connectTimeValid = host.validateInput(connectTimeOutStr, host.ui.groupSetDeviceLifeRangeTipTv, 10000, 100000, false)

        val autoReConnectTimeStr = host.ui.groupAutoRecoverSensorControlTimeET.text.toString().trim()
        var autoReConnectTimeValid = host.validateInput(autoReConnectTimeStr, host.ui.groupAutoRecoverSensorControlTimeRangeTipTv, 0, 5000, false)

        val minBrightnessStr = host.ui.groupDSensorChangeLightMinBrightnessET.text.toString().trim()
        var minBrightnessValid = host.validateInput(minBrightnessStr, host.ui.groupDSensorChangeLightMinBrightnessRangeTipTv, 0, 30, false)

        val deviceStartBrightnessStr = host.uiDeviceSetLife.noteInput.text.toString().trim()
        var deviceStartBrightnessValid = host.validateInput(deviceStartBrightnessStr, host.uiDeviceSetLife.noteLabel, 1, 99, false)

        val deviceIntervalLifeSecondSr = host.uiDeviceSetLife.emailInput.text.toString().trim()
        var deviceIntervalLifeSecondValid = host.validateInput(deviceIntervalLifeSecondSr, host.uiDeviceSetLife.emailLabel, 1, 59999, false)

        val deviceIntervalBrightnessSr = host.uiDeviceSetLife.nameInput.text.toString().trim()
        var deviceIntervalBrightnessValid = host.validateInput(deviceIntervalBrightnessSr, host.uiDeviceSetLife.nameLabel, 1, 99, false)

        // 依次判断其合法性
        if (
            connectTimeValid || autoReConnectTimeValid || minBrightnessValid || deviceStartBrightnessValid ||
            deviceIntervalLifeSecondValid || deviceIntervalBrightnessValid
        ) {
            // One flagged field is enough to stop the save. For example, if only
            // minBrightnessValid is true, the handler still returns and settingParams is left
            // untouched.
            return
        }

        // These writes come before the confirm dialog, so settingParams holds the edited values
        // whether or not onConfirm runs.
        host.settingParams.timeoutMillis = connectTimeOutStr.toInt()
        // This value is not validated here. Its text is set by the choice dialog in
        // ResetTimeClickListener.
        host.settingParams.maxRetryCount = host.ui.groupSetDeviceResetTimeTv.text.toString().toInt()
        host.settingParams.retryStartDelay = minBrightnessStr.toInt()
        host.settingParams.retryIntervalSeconds = autoReConnectTimeStr.toInt()
        host.settingParams.enableEncryption = host.ui.groupAutoRecoverSensorControlSwitch.checked2
        host.settingParams.enableAutoRetry = host.ui.groupSaveDeviceStateSwitch.state
        host.settingParams.enableHeartbeat = host.ui.groupSaveDeviceOffStateSwitch.state
        host.settingParams.enableCompression = host.ui.groupStairwaySwitch.state
        host.settingParams.enableBroadcast = host.uiDeviceSetLife.toggleSwitch.checked2
        host.settingParams.heartbeatIntervalSeconds = deviceStartBrightnessStr.toInt()
        host.settingParams.pollIntervalMillis = deviceIntervalLifeSecondSr.toInt()
        host.settingParams.maxConcurrentTasks = deviceIntervalBrightnessSr.toInt()
        host.settingParams.enableDebugLog = host.uiWindowCover.switchOne.checked2
        host.settingParams.enableStrictMode = host.uiWindowCover.switchTwo.checked2

        host.showMessageDialog(host.getString(R.string.sureToSaveParamsSetting), true, object : ChannelListener() {
            override fun onConfirm() {
                // Kept on the host so that DismissDialogClickListener, passed as this dialog's
                // click handler, can close it.
                host.loadingDialog = host.showHintDialog(host.getString(R.string.settingInProgress), DismissDialogClickListener(host))
                host.settings.deviceFinder.checkCapabilities(host.group, host.settingParams)
                // The runnable is posted on the host's handler one second after the check request.
                host.handler.postDelayed(host.SettingCheckRunnable(), 1000)
            }
        })
    }
}
