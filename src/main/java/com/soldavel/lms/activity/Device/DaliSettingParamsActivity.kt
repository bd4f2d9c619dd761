/*
 * Reads three DALI parameters from the device passed in the intent, one request at a time (max
 * level, then min level, then power-on level) behind a loading dialog, and lets the user edit
 * them. Replies arrive as TypedValue events in onDaliParamsEvent, which stores each value and
 * sends the next request. It hands every screen change to a UiUpdateRunnable on the UI thread,
 * which reads the fields the handler just set. Negative event types carry read results and
 * positive ones confirm writes or a reset; a reset starts the whole read chain again.
 */
package com.soldavel.lms.activity.Device

import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import app.ui.binding.FormBinding
import app.ui.control.ChannelListener
import app.ui.dialog.MessageDialog
import app.ui.listeners.DaliConfirmClickListener
import app.bean.TypedValue as TypedValue2
import app.gateway.DeviceInfo as Device
import org.greenrobot.eventbus.Subscribe
import unnamed.DaliSettingParamsClickListener

class DaliSettingParamsActivity : BaseActivity() {

    lateinit var ui: FormBinding
    var minPowerLevel = 0
    var maxPowerLevel = 0
    var powerOnLevel = 0
    lateinit var device: Device
    private var loadingDialog: MessageDialog? = null

    override fun createLayout(): ViewBinding {
        ui = FormBinding.inflate(layoutInflater)
        return ui
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 初始化设备
        if (intent.hasExtra("Device")) {
            // The activity cannot work without a device, so it finishes before anything touches
            // the lateinit field.
            device = intent.getSerializableExtra("Device") as Device
        } else {
            finish()
            return
        }

        // 配置工具栏
        ui.toolbar.toolbar.run {
            setLeftText(getString(R.string.cancel))
            setCenterTitleText(getString(R.string.dali_group_parameter_setting))
            setLeftBackClickListener(DaliSettingParamsClickListener(0, this@DaliSettingParamsActivity))
            setRightSaveText(getString(R.string.save))
            setRightSaveClickListener(DaliSettingParamsClickListener(1, this@DaliSettingParamsActivity))
        }

        // 读取参数
        val loading = getString(R.string.loading)
        // Sends command 1, whose reply (-95) starts the chain in onDaliParamsEvent.
        readDaliParams(loading)

        // 配置按钮点击
        ui.submitButton.setOnClickListener(DaliConfirmClickListener(this))

        // The max and min fields take raw levels from 1 to 0xfe, but the power-on field takes 0 to
        // 100 because it shows a percentage.
        addRangeWatcher(ui.emailInput, ui.emailLabel, 1, 0xfe, false)
        addRangeWatcher(ui.nameInput, ui.nameLabel, 1, 0xfe, false)
        addRangeWatcher(ui.phoneInput, ui.phoneLabel, 0, 100, false)
    }

    private fun readDaliParams(loading1: String) {
        // Keeps the dialog in loadingDialog so that dismissLoadingDialog can close it once the
        // last value arrives or a request fails.
        showAddressCheckFailure(loading1)
        settings.run {
            zoneControl.sendDaliCommand(device, 1)
        }
    }

    fun showAddressCheckFailure(title: String) {
        val title1 = title
        val message = ""
        val buttonText = getString(R.string.checkDeviceAddressFail)
        val cancel = true

        // The dialog has an empty message and uses the failure string as its button text.
        loadingDialog = MessageDialog(this, title1, message, buttonText, cancel)
        showLoadingDialog(title1, loadingDialog!!)
    }

    companion object {
        @JvmField
        val ZERO_VALUE = 0

        /**
         * Safe to call twice: the field is cleared after dismissing, so a second call finds null
         * and does nothing.
         */
        internal fun dismissLoadingDialog(activity: DaliSettingParamsActivity) {
            activity.loadingDialog?.dismiss()
            activity.loadingDialog = null
        }
    }

    @Subscribe
    fun onDaliParamsEvent(event: TypedValue2) {
        // Each reply sends the next command, so values always arrive in the order max, min,
        // power-on, and the power-on scaling can rely on both bounds being stored already.
        when (event.type.toInt()) {
            // Max power level read; next ask for the min level
            -95 -> {
                maxPowerLevel = event.value
                // Events may be delivered off the main thread, so view updates go through
                // runOnUiThread.
                runOnUiThread(UiUpdateRunnable(UiUpdateRunnable.SHOW_MAX_LEVEL, this@DaliSettingParamsActivity))
                settings.run {
                    zoneControl.sendDaliCommand(device, 2)
                }
            }
            // Min power level read; next ask for the power-on level
            -94 -> {
                minPowerLevel = event.value
                runOnUiThread(UiUpdateRunnable(UiUpdateRunnable.SHOW_MIN_LEVEL, this@DaliSettingParamsActivity))
                settings.run {
                    zoneControl.sendDaliCommand(device, 3)
                }
            }
            // Power-on level read; scale it from the min..max range to a percentage
            -93 -> {
                powerOnLevel = event.value
                val maxLevel = maxPowerLevel
                val minLevel = minPowerLevel
                // Gives 100% when min equals max, which also avoids dividing by zero, or when min
                // is 0xFE. Otherwise the 254 and 0.003937008 factors cancel to about 1, leaving
                // (on - min) / (max - min) * 100. For example, min 1, max 254, on 128 gives
                // 127/253*100 ≈ 50.2, stored as 50.
                powerOnLevel = if (minLevel == 0xFE || minLevel == maxLevel) {
                    100
                } else if (powerOnLevel == 0) {
                    0
                } else {
                    (254f / (maxLevel - minLevel) * (powerOnLevel - minLevel) * 0.003937008f * 100f).toInt()
                }

                runOnUiThread(UiUpdateRunnable(UiUpdateRunnable.SHOW_ON_LEVEL, this@DaliSettingParamsActivity))
            }
            // Codes 45, 42, 43 and 32 confirm a power-on write, a max write, a min write and a
            // reset. Only the power-on confirmation closes the loading dialog.
            45 -> {
                runOnUiThread(UiUpdateRunnable(UiUpdateRunnable.SET_ON_LEVEL, this@DaliSettingParamsActivity))
            }
            42 -> {
                runOnUiThread(UiUpdateRunnable(UiUpdateRunnable.SET_MAX_LEVEL, this@DaliSettingParamsActivity))
            }
            43 -> {
                runOnUiThread(UiUpdateRunnable(UiUpdateRunnable.SET_MIN_LEVEL, this@DaliSettingParamsActivity))
            }
            32 -> {
                runOnUiThread(UiUpdateRunnable(UiUpdateRunnable.RESET_PARAMS, this@DaliSettingParamsActivity))
            }
            else -> {
                // Any unrecognised event type is treated as a failure: the loading dialog closes,
                // and confirming the message finishes the activity.
                runOnUiThread(object : Runnable {
                    override fun run() {
                        dismissLoadingDialog(this@DaliSettingParamsActivity)
                        val message = getString(R.string.checkDeviceAddressFail)
                        showContentDialogWithCallback(message, object : ChannelListener() { override fun onConfirm() { finish() } })
                    }
                })
            }
        }
    }

    /**
     * Only holds the target and an action code, and reads the live field values when it runs, not
     * when it is created.
     */
    private class UiUpdateRunnable(private val kind: Int, private val target: Any?) : Runnable {
        override fun run() {
            // The target must be this activity; a null target throws here.
            val activity = (target as DaliSettingParamsActivity?)!!
            when (kind) {
                SHOW_MAX_LEVEL -> { activity.ui.emailInput.setText(activity.maxPowerLevel.toString()) }
                SHOW_MIN_LEVEL -> { activity.ui.nameInput.setText(activity.minPowerLevel.toString()) }
                SHOW_ON_LEVEL -> {
                    dismissLoadingDialog(activity)
                    activity.ui.run {
                        emailContainer.visibility = View.VISIBLE
                        nameContainer.visibility = View.VISIBLE
                        phoneContainer.visibility = View.VISIBLE
                        // The editing containers stay hidden until the power-on level, the last of
                        // the three reads, has arrived.
                        contentFrame.visibility = View.VISIBLE
                        phoneInput.setText(activity.powerOnLevel.toString())
                    }
                }
                SET_MAX_LEVEL -> { activity.showShortToast(activity, activity.getString(R.string.updatedMaxPowerLevel)) }
                SET_MIN_LEVEL -> { activity.showShortToast(activity, activity.getString(R.string.updatedMinPowerLevel)) }
                SET_ON_LEVEL -> {
                    activity.run {
                        showShortToast(activity, getString(R.string.updatedPowerOnLevel))
                        dismissLoadingDialog(activity)
                    }
                }
                RESET_PARAMS -> {
                    activity.showLongToast(activity, activity.getString(R.string.resetToDefaultParams))
                    // Reads every parameter again with a different loading title, so the fields
                    // show the device's defaults.
                    activity.readDaliParams(activity.getString(R.string.readDaliParamsSettingAgain))
                }
                else -> { throw NullPointerException() }
            }
        }

        /**
         * Action codes passed in by onDaliParamsEvent; each one selects one branch of run.
         */
        companion object {
            const val SHOW_MAX_LEVEL = 0
            const val SHOW_MIN_LEVEL = 1
            const val SHOW_ON_LEVEL = 2
            const val SET_MAX_LEVEL = 3
            const val SET_MIN_LEVEL = 4
            const val SET_ON_LEVEL = 5
            const val RESET_PARAMS = 6
        }
    }
}
