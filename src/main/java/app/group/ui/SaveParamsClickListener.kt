package app.group.ui

import android.view.View
import com.soldavel.lms.R
import com.soldavel.lms.activity.Group.GroupSettingParamsActivity
import app.ui.control.ChannelListener

class SaveParamsClickListener(val host: GroupSettingParamsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val connectTimeOutStr = host.ui.groupSetDeviceLifeET.text.toString().trim()
        // validateInput gets the text, its range tip view and bounds; for example, connect timeout
        // must fall within 10000 to 100000.
        var connectTimeValid = host.validateInput(connectTimeOutStr, host.ui.groupSetDeviceLifeRangeTipTv, 10000, 100000, false)

        val autoReConnectTimeStr = host.ui.groupAutoRecoverSensorControlTimeET.text.toString().trim()
        var autoReConnectTimeValid = host.validateInput(autoReConnectTimeStr, host.ui.groupAutoRecoverSensorControlTimeRangeTipTv, 0, 5000, false)

        val minBrightnessStr = host.ui.groupDSensorChangeLightMinBrightnessET.text.toString().trim()
        var minBrightnessValid = host.validateInput(minBrightnessStr, host.ui.groupDSensorChangeLightMinBrightnessRangeTipTv, 0, 30, false)

        val deviceStartBrightnessStr = host.uiDeviceSetLife.deviceStartBrightnessET.text.toString().trim()
        var deviceStartBrightnessValid = host.validateInput(deviceStartBrightnessStr, host.uiDeviceSetLife.deviceStartBrightnessTipTv, 1, 99, false)

        val deviceIntervalLifeSecondSr = host.uiDeviceSetLife.deviceIntervalLifeET.text.toString().trim()
        var deviceIntervalLifeSecondValid = host.validateInput(deviceIntervalLifeSecondSr, host.uiDeviceSetLife.deviceIntervalLifeTipTv, 1, 59999, false)

        val deviceIntervalBrightnessSr = host.uiDeviceSetLife.deviceIntervalBrightnessET.text.toString().trim()
        var deviceIntervalBrightnessValid = host.validateInput(deviceIntervalBrightnessSr, host.uiDeviceSetLife.deviceIntervalBrightnessTipTv, 1, 99, false)

        // 依次判断其合法性
        if (
            connectTimeValid || autoReConnectTimeValid || minBrightnessValid || deviceStartBrightnessValid ||
            deviceIntervalLifeSecondValid || deviceIntervalBrightnessValid
        ) {
            // If any check flags a field, nothing is written to settingParams and no dialog opens.
            return
        }

        host.settingParams.bleTimeOut = host.ui.groupSetDeviceLifeET.text.toString().toInt()
        // The reset count comes from the text view filled by the progress dialog and gets no range
        // check here.
        host.settingParams.bleReConnectTimes = host.ui.groupSetDeviceResetTimeTv.text.toString().toInt()
        // kalmanQ takes the 0 to 30 field and kalmanR the 0 to 5000 field checked above.
        host.settingParams.kalmanQ = host.ui.groupDSensorChangeLightMinBrightnessET.text.toString().toInt()
        host.settingParams.kalmanR = host.ui.groupAutoRecoverSensorControlTimeET.text.toString().toInt()
        host.settingParams.reConnectSwitch = host.ui.groupAutoRecoverSensorControlSwitch.checked
        host.settingParams.defaultFlag = host.ui.groupSaveDeviceStateSwitch.state
        host.settingParams.offLineState = host.ui.groupSaveDeviceOffStateSwitch.state
        host.settingParams.batteryLimit = host.ui.groupStairwaySwitch.state
        host.settingParams.supportJiuZhi = host.uiDeviceSetLife.deviceSetLifeSwitch.checked
        host.settingParams.deviceStartBrightness = host.uiDeviceSetLife.deviceStartBrightnessET.text.toString().toInt()
        host.settingParams.deviceIntervalLifeSecond = host.uiDeviceSetLife.deviceIntervalLifeET.text.toString().toInt()
        host.settingParams.deviceIntervalBrightness = host.uiDeviceSetLife.deviceIntervalBrightnessET.text.toString().toInt()
        host.settingParams.debug = host.uiWindowCover.windowCoverOpenHandPullFS.checked
        host.settingParams.compatibleIdentity = host.uiWindowCover.windowCoverOpenReverseFS.checked

        // Values are already written into settingParams before this confirmation, so dismissing
        // the dialog leaves them changed.
        host.showMessageDialog(host.getString(R.string.sureToSaveParamsSetting), true, object : ChannelListener {
            override fun onClose() {
                host.loadingDialog = host.showHintDialog(host.getString(R.string.settingInProgress), DismissDialogClickListener(host))
                host.gatewayManager().deviceFinder.checkCapabilities(host.group, host.settingParams)
                // The loading dialog stays up while a task runs one second after the capability
                // check is sent.
                host.handler.postDelayed(host.DelayedTask(), 1000)
            }
        })
    }
}
