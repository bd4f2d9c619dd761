/*
 * Runs a gateway screen whose actions delete Dali entries and report the result. createLayout
 * inflates and binds the views, and onCreate reads the gateway from the launching intent. It then
 * wires the toolbar, channel, address-switch and command views to listener objects that each
 * receive this activity. startDeleteCountdown and showDeleteDialog start delete work behind a
 * warning dialog and store the current Timer and TipDialog in shared fields. EventBus subscribers
 * react to parameter, delete-all and single-delete events by starting a polling timer, closing the
 * dialog with a success message, or showing a toast, each after switching to the UI thread.
 */
package com.soldavel.lms.activity.Gateway

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.bean.FlagHolder
import app.bean.SlotHolder
import app.bean.TypedValue as TypedValue2
import app.gateway.Gateway
import app.gateway.ui.DaliAddressSwitchListener
import app.gateway.ui.DaliCallbackAdapter
import app.gateway.ui.DaliChannel1DeleteListener
import app.gateway.ui.DaliChannel2DeleteListener
import app.gateway.ui.DaliChannelRunnable
import app.gateway.ui.DaliChannelSelectListener
import app.gateway.ui.DaliCountdownAdapter
import app.gateway.ui.DaliCountdownTask
import app.gateway.ui.DaliDeleteFinishListener
import app.gateway.ui.DaliDeleteTimerTask
import app.gateway.ui.DaliSendAddressListener
import app.ui.binding.ActivityBinding
import app.ui.binding.ToolbarCardBinding
import app.ui.control.TipDialog
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import com.soldavel.lms.view.IOSSwitch
import java.util.Timer
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.Subscribe
import unnamed.DaliCommandClickListener

class GatewayDeleteDaliActivity : BaseActivity() {

    /**
     * Set only when the intent carries a "Gateway" extra; reading this lateinit property before it
     * is set throws.
     */
    lateinit var gateway: Gateway
    /**
     * Assigned in createLayout just before the binding is returned; onCreate reads it only after
     * super.onCreate.
     */
    lateinit var ui: ActivityBinding
    /**
     * Dialog currently shown for a delete action; replaced by startDeleteCountdown and
     * showDeleteDialog, and cleared by the delete-all event and onDestroy.
     */
    @JvmField
    var progressDialog: TipDialog? = null
    /**
     * Most recently scheduled Timer; each start overwrites the reference, and onDestroy drops it.
     */
    @JvmField
    var timer: Timer? = null
    @JvmField
    var pollCounter: Int = 1
    @JvmField
    var deleteCounter: Int = 1

    override fun createLayout(): ViewBinding {
        // Inflated without a parent; the root must be a LinearLayout or the cast below throws
        // ClassCastException.
        val view = layoutInflater.inflate(2131492924, null, false)

        // Every bound view is required; a missing one aborts with its resource name.
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Arguments must follow the ActivityBinding constructor order; the last one binds the
        // nested toolbar card from its own root view.
        val binding = ActivityBinding(
            view as LinearLayout,
            view.findViewById<EditText>(2131296340) ?: missingView(2131296340),
            view.findViewById<FrameLayout>(2131296427) ?: missingView(2131296427),
            view.findViewById<EditText>(2131296428) ?: missingView(2131296428),
            view.findViewById<TextView>(2131296461) ?: missingView(2131296461),
            view.findViewById<IOSSwitch>(2131296468) ?: missingView(2131296468),
            view.findViewById<TextView>(2131296469) ?: missingView(2131296469),
            view.findViewById<FrameLayout>(2131296511) ?: missingView(2131296511),
            view.findViewById<FrameLayout>(2131296512) ?: missingView(2131296512),
            view.findViewById<FrameLayout>(2131296513) ?: missingView(2131296513),
            view.findViewById<EditText>(2131296726) ?: missingView(2131296726),
            view.findViewById<FrameLayout>(2131296727) ?: missingView(2131296727),
            view.findViewById<FrameLayout>(2131296754) ?: missingView(2131296754),
            view.findViewById<EditText>(2131297097) ?: missingView(2131297097),
            view.findViewById<EditText>(2131297098) ?: missingView(2131297098),
            view.findViewById<FrameLayout>(2131297099) ?: missingView(2131297099),
            view.findViewById<FrameLayout>(2131297254) ?: missingView(2131297254),
            view.findViewById<Button>(2131297320) ?: missingView(2131297320),
            ToolbarCardBinding.bind(view.findViewById<View>(2131297365) ?: missingView(2131297365))
        )
        ui = binding
        return binding
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra must deserialize to a Gateway, otherwise the cast throws ClassCastException.
        if (intent.hasExtra("Gateway")) {
            val serializable = intent.getSerializableExtra("Gateway")
            gateway = serializable as Gateway
        } else {
            finish()
        }
        ui.toolbarCard.toolbar.setLeftText(getString(R.string.gateway))
        ui.toolbarCard.toolbar.setCenterTitleText(getString(R.string.dali_delete))
        ui.toolbarCard.toolbar.setLeftBackClickListener(DaliDeleteFinishListener(this))

        ui.channelSelectView.setOnClickListener(DaliChannelSelectListener(this))
        ui.addressSwitch.setOnSwitchStateChangeListener(DaliAddressSwitchListener(this))
        ui.sendAddressView.setOnClickListener(DaliSendAddressListener(this))
        ui.channel1DeleteView.setOnClickListener(DaliChannel1DeleteListener(this))
        ui.channel2DeleteView.setOnClickListener(DaliChannel2DeleteListener(this))

        // One listener class serves all three command views, told apart by the index 0, 1 or 2.
        ui.firstCommandView.setOnClickListener(DaliCommandClickListener(0, this))
        ui.secondCommandView.setOnClickListener(DaliCommandClickListener(1, this))
        ui.thirdCommandView.setOnClickListener(DaliCommandClickListener(2, this))
    }

    // Starts the repeating delete timer and shows its warning dialog.
    fun startDeleteCountdown(flag: Boolean) {
        // IntRef gives the timer task a counter that starts at 1 and is shared by reference, so
        // the task can change it between runs.
        val intRef = Ref.IntRef()
        intRef.element = 1
        val timerTask = DaliDeleteTimerTask(this, flag, intRef)
        val newTimer = Timer()
        this.timer = newTimer
        // The task first runs after 2000 ms, then every 1000 ms, on the Timer's own thread rather
        // than the UI thread.
        newTimer.schedule(timerTask, 2000L, 1000L)
        // The dialog adapter gets the same task instance, so the dialog and the timer work with
        // one object.
        this.progressDialog = DaliCountdownAdapter(this, timerTask)
        showLoadingDialog(getString(R.string.warning), progressDialog!!)
    }

    // Shows the warning dialog, then runs the channel action after a second.
    fun showDeleteDialog(channel: Int) {
        this.progressDialog = DaliCallbackAdapter()
        showLoadingDialog(getString(R.string.warning), progressDialog!!)
        // Delayed by 1000 ms so the warning dialog is already showing when the channel runnable
        // runs.
        handler.postDelayed(DaliChannelRunnable(this, channel), 1000L)
    }

    @Subscribe
    fun onDaliParamsEvent(event: TypedValue2) {
        // Subscribers can be called off the main thread, so timer creation and UI work are moved
        // to the UI thread.
        runOnUiThread {
            val intRef = Ref.IntRef()
            intRef.element = 1
            val timerTask = DaliCountdownTask(this, intRef)
            val newTimer = Timer()
            this.timer = newTimer
            // Polls every 3000 ms after a 2000 ms delay, slower than the 1000 ms delete countdown.
            newTimer.schedule(timerTask, 2000L, 3000L)
        }
    }

    @Subscribe
    fun onDeleteAllDaliDeviceEvent(event: SlotHolder) {
        runOnUiThread {
            // Safe call, because no dialog may be open when the event arrives.
            progressDialog?.dismiss()
            this.progressDialog = null
            showContentDialog(getString(R.string.deleteSuccess))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the references are cleared here.
        this.timer = null
        this.progressDialog = null
    }

    @Subscribe
    fun onDeviceDeleteEvent(event: FlagHolder) {
        runOnUiThread {
            // isFlag picks the message: true shows deleteSuccess, false shows deleteFailed.
            showShortToast(this, getString(if (event.isFlag) R.string.deleteSuccess else R.string.deleteFailed))
        }
    }
    companion object {
        const val DEFAULT_INDEX = 0
    }

}
