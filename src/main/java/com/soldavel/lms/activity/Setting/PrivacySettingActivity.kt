/*
 * Builds the privacy settings screen: it sets up the toolbar, sets the initial state of the
 * report-to-cloud switch from the entries returned by settings.listBooks(), and hands the switch
 * and row clicks to separate listener objects. Delete-cloud-data results arrive later as EventBus
 * events. These are shown through cloudDataHandler, which starts null, so nothing is shown until
 * it is assigned.
 */
package com.soldavel.lms.activity.Setting

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import app.bean.ResultStateHolder as StateCodeHolderP
import app.device.status.GatewayResultCode
import app.core.ui.binding.ActivityPrivacySettingBinding
import app.setting.privacy.PrivacyAppPrivacyClickListener
import app.setting.privacy.PrivacyDeleteCloudClickListener
import app.setting.privacy.PrivacyFinishClickListener
import app.setting.privacy.PrivacySwitchListener
import app.ui.dialog.MessageDialog
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PrivacySettingActivity : BaseActivity() {
    companion object {
        const val DEFAULT_STATE = 0
    }

    lateinit var ui: ActivityPrivacySettingBinding
    var cloudDataHandler: MessageDialog? = null

    override fun createLayout(): ViewBinding {
        ui = ActivityPrivacySettingBinding.inflate(layoutInflater)
        return ui
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // base ui
        ui.toolbar.toolbar.let {
            it.setLeftText(getString(R.string.app_cancel))
            it.setCenterTitleText(getString(R.string.setting_item_privacy_title))
            it.setLeftBackClickListener(PrivacyFinishClickListener(this))
        }
        // The switch is checked if at least one entry reports DEFAULT_STATE (0). For example,
        // states [2, 0] check it and [2, 1] do not. It is never unchecked here, so otherwise it
        // keeps its layout default.
        var onlineGatewayList = settings.listBooks()
        onlineGatewayList.forEach() {
            if (it.getCanReportDataToCloud() == DEFAULT_STATE) {
                ui.reportGatewayDataToCloudSwitch.setCheck(true)
            }
        }
        // switch
        ui.reportGatewayDataToCloudSwitch.setOnCheckChangeListener(PrivacySwitchListener(this))
        // delete cloud data
        ui.deleteCloudDataLayout.setOnClickListener(PrivacyDeleteCloudClickListener(this))
        // App Privacy
        ui.appPrivacyLayout.setOnClickListener(PrivacyAppPrivacyClickListener(this))
    }


    /**
     * EventBus calls this on the main thread, so the dialog can be updated directly. Any state
     * other than DELETE_GATEWAY_CLOUD_DATA_OK is shown as a warning.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteGatewayCloudDataStateEvent(event: StateCodeHolderP) {
        if (event.state == GatewayResultCode.DELETE_GATEWAY_CLOUD_DATA_OK) {
            cloudDataHandler?.showResult()
        } else {
            cloudDataHandler?.showWarning()
        }
    }

}
