/*
 * Runs a timed device search on a gateway and then opens the results screen. onCreate reads the
 * gateway and search mode from the intent and sets the countdown start. A start event from the bus
 * (SequenceNumber 180 to 182) makes ScanStateUpdater schedule the task already stored in timerTask
 * once per second, while 0xff resets the button and shows a failure dialog. CountdownTask runs on
 * the Timer thread: it lowers countdown, re-sends the group range in mode 0, and at zero opens
 * SearchDevicesResultActivity and finishes, posting every view change with runOnUiThread. onPause
 * stops everything and onResume builds a new timer.
 */
package com.soldavel.lms.activity.Device

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.bean.DeviceAddressChange
import app.bean.IndexHolder
import app.bean.SequenceNumber
import app.gateway.Gateway
import com.soldavel.lms.databinding.ActivityDeviceSearchBinding
import app.ui.binding.ToolbarCardBinding
import app.ui.listeners.SearchDevicesCloseListener
import app.ui.listeners.SearchToggleListener
import com.soldavel.lms.R
import com.soldavel.lms.base.BaseActivity
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchDevicesActivity : BaseActivity() {
    lateinit var ui: ActivityDeviceSearchBinding
    /**
     * Countdown start, in ticks of periodMillis, for every mode except 1 and 2, which start from
     * highThreshold.
     */
    val lowThreshold = 180
    val highThreshold = 360
    /**
     * In mode 0, the search request is sent again with the remaining countdown whenever it is a
     * multiple of this value. With a start of 180 that is 170, 160, … 10, 0.
     */
    val interval = 10
    /**
     * Ticks left. onCreate, onResume and onPause set it on the main thread, and CountdownTask
     * lowers it on the Timer thread.
     */
    var countdown = 0
    lateinit var gateway: Gateway
    var searching = false
    var searchMode = 0
    val periodMillis: Long = 1000
    /**
     * A cancelled java.util.Timer cannot schedule again, so onPause drops it and onResume creates
     * a new one.
     */
    var timer: Timer? = null
    /**
     * ScanStateUpdater schedules this only when it is non-null; CountdownTask and onPause cancel
     * it and set it back to null.
     */
    var timerTask: TimerTask? = null
    var lastUpdate: Long = 0

    override fun createLayout(): ViewBinding {
        val view: View = layoutInflater.inflate(R.layout.activity_device_search, null)
        // throws with the resource name of the first view missing from the layout
        fun <T : View> requiredView(id: Int): T = view.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
        // The root is cast to ConstraintLayout, so the layout's root view must be one or the cast
        // throws.
        ui = ActivityDeviceSearchBinding(
            view as ConstraintLayout,
            requiredView(R.id.action_button),
            requiredView(R.id.header_view),
            requiredView(R.id.title_view),
            requiredView(R.id.radar_view),
            requiredView(R.id.footer_view),
            ToolbarCardBinding.bind(requiredView(R.id.toolbar)),
            requiredView(R.id.progress_text),
            requiredView(R.id.searching_info)
        )
        return ui
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both extras are needed. finish() only asks for the screen to close, so the rest of
        // onCreate still runs.
        if (intent.hasExtra("Gateway") && intent.hasExtra("SearchDeviceMode")) {
            gateway = (intent.getSerializableExtra("Gateway") as Gateway)
            searchMode = intent.getIntExtra("SearchDeviceMode", 0)
            // Example: mode 2 starts at 360 and mode 0 at 180.
            countdown = if (searchMode == 1 || searchMode == 2) {
                highThreshold
            } else {
                lowThreshold
            }
        } else {
            finish()
        }

        ui.toolbar.toolbar.setLeftText(getString(R.string.back))
        ui.toolbar.toolbar.setCenterTitleText(getString(R.string.add_device))
        when (searchMode) {
            1 -> ui.toolbar.toolbar.setCenterSmallTitleText(getString(R.string.gateway_channel_1))
            2 -> ui.toolbar.toolbar.setCenterSmallTitleText(getString(R.string.gateway_channel_2))
            else -> {}
        }
        ui.toolbar.toolbar.setLeftBackClickListener(SearchDevicesCloseListener(this))
        timer = Timer()
        ui.radarView.text = countdown.toString()
        ui.searchDeviceTv.setOnClickListener(SearchToggleListener(this))
    }

    inner class CountdownTask : TimerTask() {
        override fun run() {
            val currCountdown = countdown

            when {
                // The check runs before this tick's decrement, so the value sent is the one on
                // screen at that moment, including 0 on the last tick.
                currCountdown != lowThreshold && (currCountdown % interval == 0) -> {
                    if (searchMode == 0) {
                        settings.deviceStore.setGroupRange(gateway, countdown, searchMode)
                    }
                }
            }

            when {
                // From 180 it takes 180 ticks to reach 0 and one more to end the search, about 181
                // seconds at periodMillis.
                countdown > 0 -> {
                    countdown--
                }
                else -> {
                    // Ends the search from the Timer thread. It stops the radar on the UI thread
                    // and cancels this task so it does not fire again, then opens the result
                    // screen and closes this one.
                    searching = false
                    runOnUiThread(CountdownUiUpdater(0))
                    countdown = 0
                    if (timerTask != null) {
                        timerTask!!.cancel()
                    }
                    timerTask = null
                    startActivity(
                        Intent(
                            this@SearchDevicesActivity,
                            SearchDevicesResultActivity::class.java
                        )
                    )
                    finish()

                }
            }
            // Runs on every tick, the last one included, to show the current countdown.
            runOnUiThread(CountdownUiUpdater(1))
        }

        /**
         * Views may only change on the UI thread, so this is posted from the Timer thread. Mode 1
         * shows the countdown and any other value stops the radar.
         */
        private inner class CountdownUiUpdater constructor(mode: Int) : Runnable {

            private var _tMode: Int = 0

            override fun run() {
                if (_tMode == 1) {
                    ui.radarView.text = countdown.toString()
                } else {
                    ui.radarView.stopScan()
                }
            }

            init {
                _tMode = mode
            }
        }


    }

    /**
     * Applies the gateway's answer to a start request on the UI thread. Mode 1 drops the stored
     * task, resets the button and shows the failure dialog. Otherwise, if a task is stored, it
     * starts the radar and schedules the task with no delay every periodMillis. The button is
     * enabled again in every case.
     */
    private class ScanStateUpdater(private val mode: Int, act: SearchDevicesActivity) : Runnable {

        private val activity = act
        override fun run() {
            if (mode == 1) {
                activity.timerTask = null
                activity.ui.searchDeviceTv.text = activity.getString(R.string.start_scan)
                activity.ui.searchDeviceTv.isClickable = true
                activity.ui.searchDeviceTv.isEnabled = true
                activity.ui.searchDeviceTv.alpha = 1f
                activity.showContentDialog(activity.getString(R.string.requestScanFail))
            } else {
                if (activity.timerTask != null) {
                    activity.ui.radarView.text = activity.countdown.toString()
                    val radarView = activity.ui.radarView
                    if (!radarView.scanning) {
                        radarView.scanning = true
                        radarView.invalidate()
                    }
                    // timer is null between onPause and onResume, and then nothing is scheduled
                    // even though searching is set below.
                    if (activity.timer != null) {
                        activity.timer!!.schedule(activity.timerTask, 0, activity.periodMillis)
                    }
                    activity.searching = true
                    activity.ui.searchDeviceTv.text = activity.getString(R.string.stop_scan)
                    activity.ui.searchDeviceTv.isClickable = true
                    activity.ui.searchDeviceTv.isEnabled = true
                    activity.ui.searchDeviceTv.alpha = 1f
                } else {
                    activity.ui.searchDeviceTv.isClickable = true
                    activity.ui.searchDeviceTv.isEnabled = true
                    activity.ui.searchDeviceTv.alpha = 1f
                }

            }
        }

    }

    /**
     * Leaving the screen cancels the task and the timer and tells the gateway to stop searching.
     * onResume creates a new timer and restores the start value of the countdown.
     */
    override fun onPause() {
        super.onPause()
        if (timerTask != null) {
            timerTask!!.cancel()
        }
        timerTask = null

        if (timer != null) {
            timer!!.cancel()
        }
        timer = null
        searching = false
        countdown = 0
        ui.radarView.stopScan()

        settings.deviceStore.setGroupValue(gateway, searchMode)
    }

    override fun onResume() {
        super.onResume()
        // Only true after onPause, so the first onResume keeps the value that onCreate set.
        if (timer == null) {
            timer = Timer()
            countdown = if (searchMode == 1 || searchMode == 2) highThreshold else lowThreshold
            ui.radarView.text = countdown.toString()
        }
    }

    @Subscribe
    fun onDaliSearchDeviceFinishEvent(event: IndexHolder) {
        // This subscriber uses the bus's default posting thread, so the toast is sent to the UI
        // thread.
        runOnUiThread {
            when (event.index) {
                1 -> {
                    showShortToast(
                        this@SearchDevicesActivity,
                        "Search DALI Channel-1 Finish"
                    )
                }
                2 -> {
                    showShortToast(
                        this@SearchDevicesActivity,
                        "Search DALI Channel-2 Finish"
                    )
                }
                else -> {}
            }
        }
    }

    @Subscribe
    fun onStartSearchDeviceEvent(event: SequenceNumber) {
        // 180, 181 and 182 mean the start went through and 0xff means it failed; any other number
        // is ignored.
        when (event.number) {
            180, 181, 182 ->
                runOnUiThread(ScanStateUpdater(0, this))
            0xff ->
                runOnUiThread(ScanStateUpdater(1, this))
            else -> {}
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchDeviceResultEvent(event: DeviceAddressChange) {
        // Delivered on the main thread, so the counts are written to the views directly.
        ui.newAddNumberTv.text = event.newAdd
        ui.updateNumberTv.text = event.updated
    }


}
