package app.setting.privacy

import com.soldavel.lms.activity.Setting.PrivacySettingActivity
import com.soldavel.lms.view.FixIOSSwitch

class PrivacySwitchListener(private val activity: PrivacySettingActivity) : FixIOSSwitch.OnCheckChangeListener {
    /**
     * Every change, whether made by the user or not, goes to setBusy.
     */
    override fun onCheckChanged(isChecked: Boolean, isByUser: Boolean) {
        activity.settings.deviceStore.setBusy(isChecked)
    }
}
